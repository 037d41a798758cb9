/*
 * Builds one JSON request body from a batch of meters and timers when it is constructed, then
 * posts it off the main thread. The body wraps that data under "param1" together with the
 * manager's metadata tags and a user id. Only a 2xx reply deletes the batch's stored events and
 * sets the manager's backoff level back to 0. onPostExecute then clears manager.sendTask; until
 * that happens, sendBatch refuses new batches.
 */
package com.optimizely.events;

import android.net.ParseException;
import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a batch of queued metrics to the events endpoint.
 */
class PostEventsTask extends AsyncTask<Void, Void, Void> {
    final TimeSeriesEventsManager manager;
    final String body;
    /**
     * These are the row ids of every event in this batch; they are handed to deleteEvents only
     * after a successful post.
     */
    private final List<Long> eventIds;

    public PostEventsTask(TimeSeriesEventsManager manager, JSONArray meters,
                          JSONObject timers, List<Long> eventIds) {
        this.manager = manager;
        this.eventIds = eventIds;

        JSONObject json = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("meters", meters);
            dataObject.put("timers", timers);
            dataObject.put("tags", manager.buildMetadata());
            dataObject.put(
                    "user", manager.optimizely.getOrCreateUserId(manager.optimizely.getContext()));
            json.put("param1", dataObject);
        } catch (JSONException e) {
            manager.optimizely.log(true,
                    "OptimizelyTimeSeriesEventsManager", "Error converting to JSON");
        }
        // The body is fixed here, so the metadata and user id reflect the moment of construction,
        // not the moment the request runs.
        this.body = json.toString();
  }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            OkHttpClient client = manager.optimizely.getHttpClient();
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
            Request.Builder builder = new Request.Builder();
            builder.url(manager.endpointUrl).post(requestBody);
            Request request = builder.build();

            Response response = client.newCall(request).execute();
            // A null response is treated as status 400. That takes the error branch, and the
            // events stay stored for a later flush.
            int statusCode = (response != null) ? response.code() : 400;

            if (statusCode < 200 || statusCode >= 300) {
                manager.optimizely.log(true,
                        "OptimizelyTimeSeriesEventsManager",
                        "Error sending log to server. Got status code %1$d", statusCode);
            } else {
                // Events are deleted only after a 2xx response, and sending works again, so the
                // backoff starts over.
                manager.dispatcher.deleteEvents(eventIds);
                manager.backoffLevel = 0;
            }
            // Only the status is read; closing the body frees the connection.
            if (response != null) {
                response.body().close();
            }
        } catch (ParseException e) {
            manager.optimizely.log(true,
                    "OptimizelyTimeSeriesEventsManager",
                    "Error parsing server response; %1$s",
                    e.getLocalizedMessage());
            } catch (IOException e) {
                manager.optimizely.log(true,
                        "OptimizelyTimeSeriesEventsManager",
                        "Error reading server response; %1$s",
                        e.getLocalizedMessage());
            }

            return null;
    }

    /**
     * This runs after any normal return from doInBackground, including after a non-2xx status or a
     * caught exception, so a failed send still frees the slot for the next batch.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        // Reset for next iteration
        manager.sendTask = null;
    }
}
