package com.optimizely.events;

import android.text.TextUtils;
import android.util.Pair;

import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores goal events, metrics and recorded errors until they are sent, and deletes them after.
 */
public class EventDispatcher {
    final Optimizely optimizely;
    final EventDatabase database;
    TaskHolder taskHolder;

    public EventDispatcher(Optimizely optimizely) {
        this.optimizely = optimizely;
        this.database = new EventDatabase(optimizely.getContext());
    }

    /** Stores a metric. */
    public Result<Long> storeMetric(String json) {
        return store(EventDatabase.METRICS, json);
    }

    /** Stores a goal event; a null event (nothing to report) is refused by the table. */
    public Result<Long> storeEvent(String json) {
        return store(EventDatabase.EVENTS, json);
    }

    Result<Long> store(String table, String json) {
        Result<Long> result = new Result<Long>();
        return post(new InsertOperation(this, json, table, result), result);
    }

    public TaskHolder getTaskHolder() {
        return taskHolder;
    }

    public Result<ArrayList<Pair<Long, String>>> loadPendingEvents() {
        return load(EventDatabase.EVENTS);
    }

    Result<ArrayList<Pair<Long, String>>> load(String table) {
        Result<ArrayList<Pair<Long, String>>> result = new Result<ArrayList<Pair<Long, String>>>();
        return post(new QueryOperation(this, table, result), result);
    }

    /** Deletes the given rows, of whichever table their ids belong to. */
    public Result<Integer> deleteEvents(List<Long> ids) {
        if (ids.isEmpty()) {
            // An empty list never reaches the database.
            return Result.SUCCEEDED;
        }
        Result<Integer> result = new Result<Integer>();
        // The table is taken from the first id, so all ids must come from one table. Three ids
        // give "id IN (?,?,?)".
        return post(new DeleteOperation(this, EventDatabase.tableOf(ids.get(0)),
                "id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", result, ids), result);
    }

    private <T> Result<T> post(DatabaseOperation operation, Result<T> result) {
        if (!database.post(operation)) {
            // A refused post completes the result as failed right away, with no value.
            result.setResult(false, null);
        }
        return result;
    }
}
