/*
 * Creates the SQLite database that holds translation history. There is one table with an integer
 * id key, text columns for the query, translation, phonetic and date, and an integer favorite
 * flag. SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
 */
package com.lanbevio.victor97.transcopy.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteManager extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * The name constants used here are declared lower down. They are compile-time constants, so
     * they are inlined and hold their values even though they are referenced before their
     * declaration.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + SQLiteManager.TABLE_NAME + " (" +
                    SQLiteManager._ID + " INTEGER PRIMARY KEY," +
                    SQLiteManager.COLUMN_NAME_QUERY + TEXT_TYPE + "," +
                    SQLiteManager.COLUMN_NAME_TRANSLATION + TEXT_TYPE + "," +
                    SQLiteManager.COLUMN_NAME_PHONETIC + TEXT_TYPE + "," +
                    SQLiteManager.COLUMN_NAME_DATE + TEXT_TYPE + "," +
                    SQLiteManager.COLUMN_NAME_IS_FAVORITE + INTEGER_TYPE +
                    ")";

    public SQLiteManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing if the table is already there.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static final String _ID = "id";
    public static final String TABLE_NAME = "history";
    public static final String COLUMN_NAME_QUERY = "query";
    public static final String COLUMN_NAME_PHONETIC = "phonetic";
    public static final String COLUMN_NAME_TRANSLATION = "translation";
    public static final String COLUMN_NAME_DATE = "date";
    public static final String COLUMN_NAME_IS_FAVORITE = "is_favorite";
    public static final String DATABASE_NAME = "TransCopyHistory.db";
    public static final int DATABASE_VERSION = 1;

}
