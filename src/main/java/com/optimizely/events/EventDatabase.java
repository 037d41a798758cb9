package com.optimizely.events;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SQLite store behind EventDispatcher: one table each for goal events, metrics and recorded
 * errors, worked on by a DatabaseTaskPoster on the database's own thread. Each table's ids start in
 * their own range, so an id list alone tells which table it belongs to.
 */
class EventDatabase {
    static final String EVENTS = "events";
    static final String METRICS = "metrics";
    static final String ERRORS = "errors";
    /**
     * The range is 2^40 ids per table. Events start at 0, metrics at 2^40 and errors at 2^41, so
     * id 2^40 + 5 belongs to metrics.
     */
    private static final long RANGE = 1L << 40;
    private static final String[] TABLES = {EVENTS, METRICS, ERRORS};

    final SQLiteOpenHelper dbHelper;
    volatile int opCount;
    volatile boolean idle;
    private final DatabaseTaskPoster poster;

    EventDatabase(Context context) {
        // This is version 1 with an empty onUpgrade, so a schema change has nothing to migrate it.
        dbHelper = new SQLiteOpenHelper(context, "optimizely_events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (int i = 0; i < TABLES.length; i++) {
                    db.execSQL("CREATE TABLE " + TABLES[i] + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL, timestamp INTEGER)");
                    // This must come after the CREATE, because the AUTOINCREMENT table creates
                    // sqlite_sequence. Seeding it makes the first metrics id 2^40 + 1.
                    db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES (?, ?)", new Object[]{TABLES[i], i * RANGE});
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        HandlerThread thread = new HandlerThread("Optimizely Database");
        thread.start();
        final Result<DatabaseTaskPoster> made = new Result<DatabaseTaskPoster>();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The idle handler is registered on the database thread before the poster exists.
                Looper.myQueue().addIdleHandler(new IdleFlagSetter(EventDatabase.this));
                made.setResult(true, new DatabaseTaskPoster(EventDatabase.this));
            }
        });
        poster = made.get();
    }

    static String tableOf(long id) {
        // An id of 3 * 2^40 or more indexes past TABLES and throws.
        return TABLES[(int) (id / RANGE)];
    }

    boolean post(DatabaseOperation operation) {
        // Cleared before queueing, even if the post then fails.
        idle = false;
        return poster.postOperation(operation);
    }
}
