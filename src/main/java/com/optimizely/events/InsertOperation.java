/*
 * Inserts one JSON event row stamped with the current time in milliseconds and hands the new row
 * id to the callback.
 */
package com.optimizely.events;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class InsertOperation implements DatabaseOperation {

    final EventDispatcher storage;
    final String json;
    final String table;
    final Result callback;

    InsertOperation(EventDispatcher storage, String json, String table, Result callback) {
        this.storage = storage;
        this.json = json;
        this.table = table;
        this.callback = callback;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        values.put("timestamp", System.currentTimeMillis());
        long rowId = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so that case is reported as unsuccessful
        // with -1 as the value.
        callback.setResult(rowId != -1, rowId);
    }

}
