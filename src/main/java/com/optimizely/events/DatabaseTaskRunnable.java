/*
 * Runs a posted operation on the poster's writable database, then bumps the owner's operation
 * count.
 */
package com.optimizely.events;

/** Runnable which executes DatabaseOperation objects for DatabaseTaskPoster. */
class DatabaseTaskRunnable implements Runnable {

    final DatabaseOperation operation;
    final DatabaseTaskPoster poster;

    DatabaseTaskRunnable(DatabaseTaskPoster poster, DatabaseOperation operation) {
        this.poster = poster;
        this.operation = operation;
    }

    @Override
    public void run() {
        operation.execute(poster.writableDb);
        // Incremented only after execute returns, so an operation that throws is not counted.
        poster.owner.opCount++;
    }

}
