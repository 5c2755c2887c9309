/*
 * Tests the database adapter against the data the app ships and against favourites written during
 * a test. Hymn reads cover sections by language, a single hymn's detail cursor, text search, the
 * full search list and the music list. Favourites are created, looked up and deleted by their top
 * title, and listed newest first. Each test opens a fresh adapter and closes it afterwards.
 */
package com.cyvavan.celestialhymns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotebookDbAdapterTest {
    private NotebookDbAdapter db;

    @Before
    public void open() {
        // open() returns the adapter itself, so it can be chained onto the constructor.
        db = new NotebookDbAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void hymnQueriesReadTheShippedData() {
        // Section 3 in Yoruba holds two hymns, titled "3" and "4", in that order.
        ArrayList<Note> section = db.getAllNotes(3, "Yoruba");
        assertEquals(2, section.size());
        assertEquals("3", section.get(0).getTitle());
        assertEquals("4", section.get(1).getTitle());
        assertEquals("Orin", section.get(1).getHymn());
        // A section with no rows yields an empty list.
        assertEquals(0, db.getAllNotes(5, "English").size());

        // The value is read without moving the cursor, so getHymnDetail must return it already
        // positioned on the hymn's row.
        Cursor detail = db.getHymnDetail("2", "English");
        assertTrue(detail.getString(detail.getColumnIndex("message")).contains("candles"));
        detail.close();

        ArrayList<Note> found = db.getParticularSearch("kneeling");
        assertEquals(1, found.size());
        assertEquals("English", found.get(0).getLanguage());

        ArrayList<Note> all = db.getAllSearchNotes();
        // Eight rows in all, with ids running 1 to 8 in list order.
        assertEquals(8, all.size());
        for (int i = 0; i < all.size(); i++) {
            assertEquals(i + 1, all.get(i).getId());
        }

        ArrayList<Note> music = db.getMusicNotes();
        assertEquals(2, music.size());
        assertEquals("Hymn 1", music.get(0).getMusic_hymn());
    }

    @Test
    public void favoritesAreKeyedByTopTitleAndListedNewestFirst() {
        Note created = db.createFav("3", 3, "text three", "Hymn", "English");
        assertEquals("Hymn", created.getHymn());
        assertEquals("English", created.getLanguage());
        db.createFav("3", 7, "text tres", "Orin", "Yoruba");
        // Both favourites have the title "3", yet only one row matches 7, so the lookup goes by
        // top title.
        Cursor check = db.CheckFav(7);
        assertEquals(1, check.getCount());
        check.close();

        ArrayList<Note> favorites = db.getFavAllNotes();
        // The favourite added last, top title 7, comes first.
        assertEquals(7, favorites.get(0).gettopTitle());
        assertEquals(3, favorites.get(1).gettopTitle());

        // Deleting by top title 7 leaves only the English favourite.
        db.deleteFav(7);
        favorites = db.getFavAllNotes();
        assertEquals(1, favorites.size());
        assertEquals("Hymn", favorites.get(0).getHymn());
    }
}
