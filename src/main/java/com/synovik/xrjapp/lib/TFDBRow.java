package com.synovik.xrjapp.lib;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a TFDB query, its values by column name.
 */
public class TFDBRow {
    private Map<String, Object> values = new HashMap<String, Object>();

    public TFDBRow(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            values.put(cursor.getColumnName(i), cursor.getString(i));
        }
    }

    public Object Get(String column) {
        return values.get(column);
    }
}
