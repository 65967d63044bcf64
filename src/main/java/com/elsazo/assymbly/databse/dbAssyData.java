package com.elsazo.assymbly.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local copy of the site's assembly data, filled at login. Each row holds a type (such as
 * "AssyLine") and one value of that type.
 */
public class dbAssyData extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AssyData.db";
    private static final int DATABASE_VERSION = 1;

    public dbAssyData(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE AssyData (DataType TEXT NOT NULL, DataValue TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS AssyData");
        onCreate(db);
    }

    /**
     * Replaces the stored values of one type with the given list.
     */
    public void SaveAssyData(String type, ArrayList<String> values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("AssyData", "DataType = ?", new String[]{type});
            for (String value : values) {
                ContentValues row = new ContentValues();
                row.put("DataType", type);
                row.put("DataValue", value);
                db.insert("AssyData", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored values of one type, in the order they were saved.
     */
    public ArrayList<String> GetAssyLines(String type) {
        ArrayList<String> lines = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT DataValue FROM AssyData WHERE DataType = ? ORDER BY rowid", new String[]{type});
        try {
            while (cursor.moveToNext()) {
                lines.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return lines;
    }
}
