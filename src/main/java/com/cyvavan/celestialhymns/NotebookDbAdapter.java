/*
 * Wraps one SQLite database for a hymn app. An inner SQLiteOpenHelper builds four tables on first
 * open and fills the note and music tables from a bundled JSON resource. The adapter's methods
 * then insert, delete, update and query rows through the single writable handle that open()
 * stores, so open() must run before any other method. Query methods either return a Cursor that
 * the caller must close, or copy rows into Note objects through two index-based mappers, which
 * depend on each table's column order in its create statement.
 */
package com.cyvavan.celestialhymns;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Scanner;

// Reads and writes notes, favourites, music entries and status rows in the notebook database.
public class NotebookDbAdapter {
    /**
     * Read by the helper's onCreate, because the helper is a non-static inner class and the bare
     * name resolves to this field, not to the helper's constructor parameter.
     */
    public Context context;
    // Database Name
    public static final String DATABASE_NAME = "notebook.db";

    // Database Version
    public static final int DATABASE_VERSION = 1;

    /**
     * Nothing here inserts status rows, so updateStatus and getStatus only find rows that other
     * code has added.
     */
    public static final String STATUS_TABLE = "status";
    public static final String STATUS_ID = "status_id";
    public static final String VERIFY = "verify";
    public static final String STATUS_DATE = "status_date";

    public static final String MUSIC_ID = "music_id";
    public static final String COLUMN_MUSIC_HYMN = "music_hymn";
    public static final String COLUMN_MUSIC_MP3 = "music_mp3";
    public static final String COLUMN_MUSIC_BY = "music_by";
    public static final String COLUMN_MUSIC_URL = "music_url";
    public static final String COLUMN_MUSIC_DATE = "music_date";

    public static final String FAV_ID = "fav_id";
    public static final String FAV_TITLE = "fav_title";
    public static final String FAV_TOP_TITLE = "fav_topTitle";
    public static final String FAV_MESSAGE = "fav_message";
    public static final String FAV_LANGUAGE = "fav_language";
    public static final String FAV_HYMN = "fav_hymn";
    public static final String FAV_DATE = "fav_date";

    /**
     * Column names for the note table, which onCreate seeds from the JSON resource. Each JSON
     * row's keys must match these names.
     */
    public static final String _ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_TOP_TITLE = "topTitle";
    public static final String COLUMN_HYMN = "hymn";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_DATE = "date";

    public static final String NOTE_TABLE = "note";
    public static final String NOTE_FAVOURITE = "favourite";
    public static final String NOTE_MUSIC = "music";

    private SQLiteDatabase sqlDB;
    /**
     * Must keep the same order as CREATE_TABLE_NOTE, because cursorToNote reads columns by
     * position 0 to 5.
     */
    private String[] allColumns = {_ID, COLUMN_TITLE, COLUMN_TOP_TITLE, COLUMN_MESSAGE, COLUMN_HYMN, COLUMN_LANGUAGE, COLUMN_DATE};
    /**
     * Same positional order as allColumns (id, title, top title, message, hymn, language, date),
     * so cursorToNote can also map favourite rows.
     */
    private String[] favallColumns = {FAV_ID, FAV_TITLE, FAV_TOP_TITLE, FAV_MESSAGE, FAV_HYMN, FAV_LANGUAGE, FAV_DATE};
    private String[] allMusicColumns = {MUSIC_ID, COLUMN_MUSIC_HYMN, COLUMN_MUSIC_MP3, COLUMN_MUSIC_BY, COLUMN_MUSIC_URL, COLUMN_MUSIC_DATE};
    private String[] statusColumns = {STATUS_ID, VERIFY, STATUS_DATE};

    // Database creation sql statement
    private static final String CREATE_TABLE_STATUS = "create table "
            + STATUS_TABLE
            + " ( " + STATUS_ID + " integer primary key autoincrement, "
            + VERIFY + " text not null, "
            + STATUS_DATE + " );";

    private static final String CREATE_TABLE_MUSIC = "create table "
            + NOTE_MUSIC
            + " ( " + MUSIC_ID + " integer primary key autoincrement, "
            + COLUMN_MUSIC_HYMN + " text not null, "
            + COLUMN_MUSIC_MP3 + " text not null, "
            + COLUMN_MUSIC_BY + " text not null, "
            + COLUMN_MUSIC_URL + " text not null, "
            + COLUMN_MUSIC_DATE + ");";

    /**
     * Same column layout as the note table, which lets favourites reuse cursorToNote and the Note
     * type.
     */
    private static final String CREATE_TABLE_FAV = "create table "
            + NOTE_FAVOURITE
            + " ( " + FAV_ID + " integer primary key autoincrement, "
            + FAV_TITLE + " text not null, "
            + FAV_TOP_TITLE + " integer not null, "
            + FAV_MESSAGE + " text not null, "
            + FAV_HYMN + " text not null, "
            + FAV_LANGUAGE + " text not null, "
            + FAV_DATE + ");";

    private static final String CREATE_TABLE_NOTE = "create table "
            + NOTE_TABLE
            + " ( " + _ID + " integer primary key autoincrement, "
            + COLUMN_TITLE + " text not null, "
            + COLUMN_TOP_TITLE + " integer not null, "
            + COLUMN_MESSAGE + " text not null, "
            + COLUMN_HYMN + " text not null, "
            + COLUMN_LANGUAGE + " text not null, "
            + COLUMN_DATE + ");";

    public NotebookDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls onCreate only when the database file does not exist yet. Raising
     * DATABASE_VERSION runs the empty onUpgrade instead, so new columns or rows would not reach
     * existing installs.
     */
    private class NotebookDbHelper extends SQLiteOpenHelper {

        NotebookDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_STATUS);
            db.execSQL(CREATE_TABLE_MUSIC);
            db.execSQL(CREATE_TABLE_FAV);
            db.execSQL(CREATE_TABLE_NOTE);
            // The hymns and music rows ship in res/raw/hymns.json, one array per table, each row
            // keyed by the table's column names.
            Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.hymns), "UTF-8");
            try {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // resource as one token.
                JSONObject data = new JSONObject(scanner.useDelimiter("\\A").next());
                // The status and favourite tables start empty. Only these two tables are read from
                // the JSON, and getJSONArray throws if either key is absent.
                for (String table : new String[]{NOTE_TABLE, NOTE_MUSIC}) {
                    JSONArray rows = data.getJSONArray(table);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        ContentValues values = new ContentValues();
                        // Every key becomes a column, so a key that is not a column makes insert
                        // return -1 for that row without throwing, and the row is skipped.
                        for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                            String column = columns.next();
                            // Values go in as text. SQLite's integer affinity turns numeric text
                            // such as "12" in the topTitle column back into an integer.
                            values.put(column, row.getString(column));
                        }
                        db.insert(table, null, values);
                    }
                }
            } catch (JSONException e) {
                // Rethrown unchecked so that a malformed resource stops database creation instead
                // of leaving a half-seeded database.
                throw new IllegalStateException("res/raw/hymns.json is not valid", e);
            } finally {
                scanner.close();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only version so far.
        }
    }

    public NotebookDbHelper notebookDbHelper;

    /**
     * Opening a writable database is what triggers onCreate on first run, so the first call also
     * pays for parsing and inserting the whole JSON resource.
     */
    public NotebookDbAdapter open() throws SQLException {
        notebookDbHelper = new NotebookDbHelper(context);
        sqlDB = notebookDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Throws a NullPointerException if open() was never called, since the helper is only created
     * there.
     */
    public void close() {
        notebookDbHelper.close();
    }

    /**
     * Adds a row to the favourite table, then reads the row back by its new
     * id. The read-back relies on the insert succeeding, since insert returns -1 on failure and no
     * row would then match.
     */
    public Note createFav(String title, long topTitle, String message, String hymn, String language) {
        ContentValues values = new ContentValues();
        values.put(FAV_TITLE, title);
        values.put(FAV_TOP_TITLE, topTitle);
        values.put(FAV_MESSAGE, message);
        values.put(FAV_HYMN, hymn);
        values.put(FAV_LANGUAGE, language);

        Calendar c = Calendar.getInstance();
        // Stored as epoch milliseconds in text form, for example "1700000000000".
        long sec_date = c.getTimeInMillis();
        String date = sec_date + "";

        values.put(FAV_DATE, date);
        long insertId = sqlDB.insert(NOTE_FAVOURITE, null, values);

        // The id goes straight into the WHERE clause. With -1 the cursor is empty, and
        // cursorToNote would then fail on an unpositioned cursor.
        Cursor cursor = sqlDB.query(NOTE_FAVOURITE, favallColumns, FAV_ID + " = " + insertId, null, null, null, null, null);
        cursor.moveToFirst();
        Note notes = cursorToNote(cursor);
        cursor.close();
        return notes;
    }

    /**
     * Despite the name, this deletes from the favourite table by fav_id and returns the number of
     * rows removed (0 if none match).
     */
    public long deleteNote(long Id) {
        return sqlDB.delete(NOTE_FAVOURITE, FAV_ID + " = " + Id, null);
    }

    /**
     * Matches on the top title column, so every favourite sharing that top title value is removed,
     * not just one row.
     */
    public void deleteFav(long favId) {
        sqlDB.delete(NOTE_FAVOURITE, FAV_TOP_TITLE + " = " + favId, null);
    }

    /**
     * Returns the number of rows changed, which is 0 when no status row has that id.
     */
    public long updateStatus(long Id, String verify) {
        ContentValues values = new ContentValues();
        values.put(VERIFY, verify);
        return sqlDB.update(STATUS_TABLE, values, STATUS_ID + " = " + Id, null);
    }

    /**
     * The cursor comes back already on its first row, but when nothing matches it is empty, so
     * callers should check getCount() before reading.
     */
    public Cursor getStatus(long Id) {
        String selectQuery = "SELECT*FROM " + STATUS_TABLE + " WHERE " + STATUS_ID + " = '" + Id + "' ";
        Cursor c = sqlDB.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public Cursor getRandomNote() {
        // The LIMIT is appended through the orderBy argument, which yields "ORDER BY RANDOM()
        // LIMIT 1" and selects one row uniformly from the note table.
        Cursor c = sqlDB.query(NOTE_TABLE, allColumns, null, null, null, null, "RANDOM() LIMIT 1");
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public ArrayList<Note> getParticularSearch(String search) {
        ArrayList<Note> notes = new ArrayList<>();
        // The term is a substring pattern, so % or _ inside it act as wildcards, and an empty term
        // matches every message.
        Cursor cursor = sqlDB.query(NOTE_TABLE, allColumns, COLUMN_MESSAGE + " LIKE ?", new String[]{"%" + search + "%"}, null, null, null, null);
        // Walking from last to first reverses the query's row order. The query has no ORDER BY, so
        // that order is whatever SQLite returns. For an empty cursor isBeforeFirst is already
        // true, so the loop never runs.
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            notes.add(cursorToNote(cursor));
            cursor.moveToPrevious();
        }
        // Make sure to close the cursor
        cursor.close();
        return notes;
    }

    // Get All Search Notes
    public ArrayList<Note> getAllSearchNotes() {
        ArrayList<Note> notes = new ArrayList<>();
        // Sorting descending and then reading backwards produces ascending ids. For example, ids
        // 1, 2, 3 come back as 3, 2, 1 and are added as 1, 2, 3.
        Cursor cursor = sqlDB.rawQuery("SELECT*FROM " + NOTE_TABLE + " ORDER BY " + _ID + " DESC", null);
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            notes.add(cursorToNote(cursor));
            cursor.moveToPrevious();
        }
        // Make sure to close the cursor
        cursor.close();
        return notes;
    }

    // Get All Notes of one top title in one language
    public ArrayList<Note> getAllNotes(long topTitle, String lang) {
        ArrayList<Note> notes = new ArrayList<>();
        String selectQuery = "SELECT*FROM " + NOTE_TABLE + " WHERE " + COLUMN_TOP_TITLE + " = ? AND " + COLUMN_LANGUAGE + " = ? ORDER BY " + _ID + " ASC";

        // Both values are bound as strings. The integer affinity of topTitle still makes "5" equal
        // the stored 5.
        Cursor cursor = sqlDB.rawQuery(selectQuery, new String[]{String.valueOf(topTitle), String.valueOf(lang)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            notes.add(cursorToNote(cursor));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return notes;
    }

    // Get All Fav Notes
    public ArrayList<Note> getFavAllNotes() {
        ArrayList<Note> notes = new ArrayList<>();
        // Favourites come out newest first, because fav_id grows with each insert.
        Cursor cursor = sqlDB.rawQuery("SELECT*FROM " + NOTE_FAVOURITE + " ORDER BY " + FAV_ID + " DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            notes.add(cursorToNote(cursor));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return notes;
    }

    /**
     * Rows are returned in id order. The date column is not read.
     */
    public ArrayList<Note> getMusicNotes() {
        ArrayList<Note> notes = new ArrayList<>();
        Cursor cursor = sqlDB.rawQuery("SELECT*FROM " + NOTE_MUSIC + " ORDER BY " + MUSIC_ID + " ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            notes.add(cursorToMusic(cursor));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return notes;
    }

    /**
     * Matches favourites whose top title equals the given number. A non-empty cursor means that
     * hymn is already a favourite. The caller must close the cursor.
     */
    public Cursor CheckFav(long hymn) {
        String selectQuery = "SELECT*FROM " + NOTE_FAVOURITE + " WHERE " + FAV_TOP_TITLE + " = '" + hymn + "' ";
        Cursor c = sqlDB.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Looks up an exact title in one language. The cursor is positioned on the first match, or is
     * empty if none is found.
     */
    public Cursor getHymnDetail(String hymns, String lang) {
        String selectQuery = "SELECT*FROM " + NOTE_TABLE + " WHERE " + COLUMN_TITLE + " = ?  AND " + COLUMN_LANGUAGE + " = ?";
        Cursor c = sqlDB.rawQuery(selectQuery, new String[]{String.valueOf(hymns), String.valueOf(lang)});
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public Cursor CheckAllFav() {
        // Select All Query
        String selectQuery = "SELECT*FROM " + NOTE_FAVOURITE;
        Cursor c = sqlDB.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Unlike the other Cursor methods, this one leaves the cursor before its first row, so the
     * caller must move it before reading.
     */
    public Cursor checkNotes(String body) {
        return sqlDB.query(NOTE_FAVOURITE, favallColumns, FAV_TITLE + " = ?", new String[]{body}, null, null, null);
    }

    /**
     * Serves both the note and favourite tables, which share positional order. Column 6, the date,
     * is ignored.
     */
    private Note cursorToNote(Cursor cursor) {
        return new Note(
                cursor.getString(1), // title
                cursor.getLong(2), // top title
                cursor.getString(3), // message
                cursor.getString(4), // hymn
                cursor.getLong(0), // id
                cursor.getString(5)); // language
    }

    /**
     * Relies on the music table's order (id, hymn, mp3, by, url). The date at position 5 is not
     * passed on.
     */
    private Note cursorToMusic(Cursor cursor) {
        return new Note(
                cursor.getLong(0), // id
                cursor.getString(1), // hymn
                cursor.getString(2), // mp3
                cursor.getString(3), // author
                cursor.getString(4)); // url
    }

}
