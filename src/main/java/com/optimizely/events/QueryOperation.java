/*
 * Reads every row of a table into (id, json) pairs in cursor order and passes the list to the
 * callback, marked successful even when empty.
 */
package com.optimizely.events;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Queries all events from the specified table and sends the resulting list back to the
 * specified callback.
 */
class QueryOperation implements DatabaseOperation {

    final EventDispatcher storage;
    final String table;
    final Result callback;

    QueryOperation(EventDispatcher storage, String table, Result callback) {
        this.storage = storage;
        this.table = table;
        this.callback = callback;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ArrayList<Pair<Long, String>> dbResult = new ArrayList<Pair<Long, String>>();
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        // A null cursor skips the loop, so the callback gets an empty list.
        while (cursor != null && cursor.moveToNext()) {
            // Columns are found by name on each row.
            long rowId = cursor.getLong(cursor.getColumnIndex("id"));
            String json = cursor.getString(cursor.getColumnIndex("json"));
            dbResult.add(new Pair<Long, String>(rowId, json));
        }
        // Closing releases the cursor once all rows are copied.
        if (cursor != null) {
            cursor.close();
        }
        callback.setResult(true, dbResult);
    }

}
