package com.optimizely.events;

/** Runnable which executes DatabaseOperation objects for DatabaseTaskPoster. */
class DatabaseTaskRunnable implements Runnable {

    final DatabaseOperation operation;
    final DatabaseTaskPoster queue;

    DatabaseTaskRunnable(DatabaseTaskPoster queue, DatabaseOperation operation) {
        this.queue = queue;
        this.operation = operation;
    }

    @Override
    public void run() {
        operation.execute(queue.writableDb);
        // The count is bumped only after execute returns, so an operation that throws is never
        // counted.
        queue.owner.opCount++;
    }

}
