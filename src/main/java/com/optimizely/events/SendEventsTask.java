/*
 * Sends each pending event to the project's event log endpoint on a background thread, then
 * deletes from storage the rows the server accepted. Each stored JSON string is turned into query
 * parameters by appendEventParams. A 2xx status records the row id as sent and resets the
 * manager's retry count to zero; other statuses and network or parse errors are only logged, so
 * those rows stay stored for a later attempt.
 */
package com.optimizely.events;

import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.optimizely.Optimizely;
import com.optimizely.utils.StringUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SendEventsTask extends AsyncTask<Pair<Long, String>, Void, Void> {

    private static final String TAG = "OptimizelyEventsManager";

    final EventsManager manager;

    SendEventsTask(EventsManager manager) {
        this.manager = manager;
    }


    @Override
    protected Void doInBackground(Pair<Long, String>... params) {

        final Optimizely optimizely = manager.optimizely;
        final OkHttpClient httpClient = optimizely.getHttpClient();

        List<Long> sentEvents = new ArrayList<Long>();

        // Events are sent one at a time in the order given; a failure on one does not stop the
        // rest.
        for (Pair<Long, String> param : params) {

            try {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https").authority(optimizely.getProjectId() + ".log.optimizely.com").appendPath("event");
                manager.appendEventParams(param.second, builder);

                final String uri = StringUtils.resolveUrl(builder.build().toString());

                Request request = new Request.Builder().url(uri).build();

                final Response httpResponse = httpClient.newCall(request).execute();

                // A null response counts as status 400, so the event stays unsent.
                final int statusCode = (httpResponse != null) ? httpResponse.code() : 400;

                if (statusCode >= 200 && statusCode < 300) {
                    // The response is successful.
                    sentEvents.add(param.first);
                    // if there is any success this is a valid connection and we can reset.
                    manager.retryCount = 0;
                } else {
                    optimizely.log(true, TAG, "Error sending log to server. Got status code %1$d",
                            statusCode);
                }
                // Only the status is read; closing the body frees the connection.
                if (httpResponse != null) {
                    httpResponse.body().close();
                }
            } catch (ParseException e) {
                optimizely.log(true, TAG, "Error parsing server response while sending event: " +
                        e.getLocalizedMessage());
            } catch (IOException e) {
                optimizely.log(true, TAG, "Error receiving server response while sending event. " +
                        "Please check your network connection: " + e.getLocalizedMessage());
            }
        }

        // Blocks the background thread until the delete completes; deleteEvents is called even
        // when no event succeeded.
        if (!manager.storage.deleteEvents(sentEvents).awaitSuccess()) {
            optimizely.log(true, TAG, "Error clearing events that were sent to the server");
        }
        optimizely.logDebug(TAG, "Sent %d events.", sentEvents.size());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // AsyncTask runs this on the main thread; clearing the field lets sendPendingEvents or
        // requestSendTask start a new task.
        manager.sendTask = null;
    }

}
