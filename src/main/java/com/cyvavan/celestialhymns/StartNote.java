/*
 * Holds one list entry: a title, an id, a page or range text, and a language, read through
 * getters.
 */
package com.cyvavan.celestialhymns;

public class StartNote  {
    private String title;
    private String notePage;
    private long noteId;
    private String language;

    //constructor
    public StartNote(String title, long noteId, String notePage, String language){
        this.title = title;
        this.notePage = notePage;
        this.noteId = noteId;
        this.language = language;
    }

    //getters
    public String getTitle() {

        return title;
    }

    public String getNotePage() {
        return notePage;
    }
    public String getLanguage() { return language; }

    @Override
    public String toString(){
        // The parts are joined with no separators; for example, id 3, title "A" and page "B" give
        // "ID: 3Title: ANotePageB Date".
        return "ID: " + noteId + "Title: " + title + "NotePage" + notePage + " Date";
    }

    public long getId() {
        return noteId;
    }
}
