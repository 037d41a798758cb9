/*
 * Sets the database's idle flag each time the message queue goes idle.
 */
package com.optimizely.events;

import android.os.MessageQueue;

class IdleFlagSetter implements MessageQueue.IdleHandler {

    final EventDatabase database;

    IdleFlagSetter(EventDatabase database) {
        this.database = database;
    }

    @Override
    public boolean queueIdle() {
        database.idle = true;
        // Returning true keeps it registered.
        return true;
    }
}
