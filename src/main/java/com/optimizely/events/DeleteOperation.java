/*
 * Deletes table rows selected by a where clause, binding each id as a string argument, and reports
 * the deleted row count to the callback.
 */
package com.optimizely.events;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

class DeleteOperation implements DatabaseOperation {

    final EventDispatcher storage;
    final String table;
    final String whereClause;
    final Result callback;
    final List ids;

    DeleteOperation(EventDispatcher storage, String table, String whereClause, Result callback, List ids) {
        this.storage = storage;
        this.table = table;
        this.whereClause = whereClause;
        this.callback = callback;
        this.ids = ids;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        String[] whereArgs = null;
        if (ids != null) {
            whereArgs = new String[ids.size()];
            for (int i = 0; i < whereArgs.length; i++) {
                whereArgs[i] = String.valueOf(ids.get(i));
            }
        }
        int rows = db.delete(table, whereClause, whereArgs);
        // With ids [3, 7] and only one row removed, this reports failure with 1; a null id list
        // always reports success.
        callback.setResult(ids == null || rows == ids.size(), rows);
    }

}
