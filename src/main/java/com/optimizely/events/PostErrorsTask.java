/*
 * Sends a batch of stored error records off the main thread in one request, and deletes them from
 * the database only when the server accepts it. The records come as id and JSON pairs; each JSON
 * string is parsed back into an object and wrapped together with the project id. Any failure is
 * logged, and the records stay stored for a later attempt.
 */
package com.optimizely.events;

import android.os.AsyncTask;
import android.util.Pair;

import com.optimizely.Optimizely;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts recorded errors to the metrics endpoint's "errors" path and deletes them once accepted.
 */
class PostErrorsTask extends AsyncTask<Pair<Long, String>, Void, Void> {
    final TaskHolder holder;

    PostErrorsTask(TaskHolder holder) {
        this.holder = holder;
    }

    @Override
    protected Void doInBackground(Pair<Long, String>... records) {
        Optimizely optimizely = holder.optimizely;
        List<Long> ids = new ArrayList<Long>();
        JSONArray errors = new JSONArray();
        try {
            for (Pair<Long, String> record : records) {
                // One record whose JSON does not parse aborts the whole batch, so none are sent or
                // deleted.
                errors.put(new JSONObject(record.second));
                ids.add(record.first);
            }
            JSONObject body = new JSONObject();
            body.put("project_id", optimizely.getProjectId());
            body.put("errors", errors);
            Request request = new Request.Builder()
                    .url(optimizely.getEventTracker().endpointUrl + "errors")
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                    .build();
            Response response = optimizely.getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // deleteEvents picks its table from the first id, and error ids lie in the errors
                // table's own range.
                holder.dispatcher.deleteEvents(ids);
            } else {
                optimizely.log(true, "OptimizelyTaskHolder", "Error sending errors. Got status code %1$d", response.code());
            }
            response.body().close();
        } catch (JSONException | IOException e) {
            optimizely.log(true, "OptimizelyTaskHolder", "Error sending errors: %1$s", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after the send, releasing the holder's slot for the next task.
        holder.task = null;
    }
}
