package com.optimizely.events;

import android.database.sqlite.SQLiteDatabase;

/** Represents a unit of database work. */
interface DatabaseOperation {

    /**
     * Runs on the poster's handler thread and must report any outcome through its own callback.
     */
    void execute(SQLiteDatabase db);

}
