package com.synovik.xrjapp.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collections;

/**
 * The app's local SQLite database. Its tables are made by SystemConfig.initDb; values are always
 * bound as parameters.
 */
public class TFDB extends SQLiteOpenHelper {
    public TFDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first row of the query, or null when there is none. args may be null or empty.
     */
    public TFDBRow QueryOne(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? new TFDBRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public Boolean ExecInsert(SQLiteDatabase db, String table, String[] columns, Object[] values) {
        db.execSQL("INSERT INTO " + table + " (" + TextUtils.join(",", columns) + ") VALUES ("
                + TextUtils.join(",", Collections.nCopies(columns.length, "?")) + ")", values);
        return true;
    }

    /**
     * The values bind the columns in order, then the where's placeholders.
     */
    public Boolean ExecUpdate(SQLiteDatabase db, String table, String[] columns, String where, Object[] values) {
        db.execSQL("UPDATE " + table + " SET " + TextUtils.join(" = ?,", columns) + " = ? WHERE " + where, values);
        return true;
    }
}
