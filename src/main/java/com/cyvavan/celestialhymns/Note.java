/*
 * Holds one entry read from the database, either a hymn text or a music track, depending on which
 * constructor built it. Fields that a constructor does not set keep their defaults, null or 0, and
 * the getters return them unchanged.
 */
package com.cyvavan.celestialhymns;

/**
 * Immutable model class for a Note.
 */
public class Note {

    // Attributes.
    private String title;
    private String music_hymn;
    private String music_mp3;
    private String music_by;
    private String language;
    private String hymn;
    private String music_url;
    private String message;
    private long noteId;
    private long topTitle;
    private long dateCreatedMilli;

    /**
     * Short form with only title, message and language; the id is fixed at 0.
     */
    public Note(String title, String message,  String language) {
        this.title = title;
        this.message = message;
        this.noteId = 0;
        this.language = language;
    }

    /**
     * Full hymn-text form, carrying the numeric topTitle, the hymn text and the stored id.
     */
    public Note(String title,long topTitle, String message,String hymn, long noteId,String language) {
        this.title = title;
        this.topTitle = topTitle;
        this.hymn = hymn;
        this.message = message;
        this.noteId = noteId;
        this.language = language;
    }

    /**
     * Music-track form used by the music list; title, message and language stay null.
     */
    public Note(long noteId,String music_hymn,String music_mp3,String music_by,String music_url) {
        this.music_hymn = music_hymn;
        this.music_mp3 = music_mp3;
        this.music_by = music_by;
        this.music_url = music_url;
        this.noteId = noteId;
    }

    // Getters.
    public String getTitle() {
        return title;
    }
    public String getMusic_hymn() {
        return music_hymn;
    }

    public String getMusic_mp3() {
        return music_mp3;
    }

    public String getMusic_by() {
        return music_by;
    }

    public String getMusic_url() {
        return music_url;
    }
    public long gettopTitle() {
        return topTitle;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguage() {
        return language;
    }

    public String getHymn(){return hymn;}
    public long getId() {
        return noteId;
    }
    public long getDate() {
        return dateCreatedMilli;
    }


    @Override
    public String toString() {
        return "ID: "+noteId+"Title: "+title+"TopTitle: "+hymn+"Hymn"+topTitle+"Message: "+message+" IconID"+" Date"+dateCreatedMilli+"Language"+language;
    }
}
