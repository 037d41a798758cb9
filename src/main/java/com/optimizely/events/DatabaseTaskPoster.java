package com.optimizely.events;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/** Accepts database operations to asynchronously execute. */
class DatabaseTaskPoster {

    final SQLiteDatabase writableDb;
    final EventDatabase owner;

    private final Handler handler;

    /** Make instance for retrieving default writable database object
     *
     * @param owner The owner of this object, used to count operations after they have
     *              completed.
     */
    public DatabaseTaskPoster(EventDatabase owner) {
        // Operations are executed and counted through the owner, so it must be set before any
        // operation is posted.
        this.owner = owner;
        this.writableDb = owner.dbHelper.getWritableDatabase();
        // The handler binds to the looper of the constructing thread, so operations run on that
        // thread, not on a background one.
        this.handler = new Handler();
    }

    public boolean postOperation(final DatabaseOperation operation) {
        // Returns false without queueing when no writable database was obtained or the handler
        // refuses the post, so the caller learns the work never ran.
        return writableDb != null && handler.post(new DatabaseTaskRunnable(this, operation));
    }

}
