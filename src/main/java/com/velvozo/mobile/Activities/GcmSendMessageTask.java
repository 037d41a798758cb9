/*
 * Sends an echo message upstream through MainActivity's GoogleCloudMessaging instance on a
 * background thread and logs the outcome on the main thread.
 */
package com.velvozo.mobile.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

class GcmSendMessageTask extends AsyncTask<Object, Object, Object>
{
    final MainActivity activity;
    
    GcmSendMessageTask(final MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return sendEchoMessage(params);
    }

    protected String sendEchoMessage(final Object... params)
    {
        String msg = "";
        try {
            Bundle data = new Bundle();
            data.putString("my_message", "Hello World");
            data.putString("my_action", "com.google.android.gcm.demo.app.ECHO_NOW");
            // Each send takes a fresh id from the shared atomic counter, so ids stay distinct even
            // across concurrent tasks, e.g. 1, 2, 3.
            String id = Integer.toString(activity.requestCounter.incrementAndGet());
            // gcmInstance is filled in by GcmRegisterTask; this task reads it and never creates
            // it.
            activity.gcmInstance.send("YOUR_GCM_SENDER_ID@gcm.googleapis.com", id, data);
            msg = "Sent message";
        } catch (IOException ex)
        {
            // IOExceptions are turned into a message rather than thrown, so onPostExecute always
            // logs exactly one line.
            msg = "Error :" + ex.getMessage();
        }
        return msg;

    }

    @Override
    protected void onPostExecute(Object msg)
    {
        Log.d("GCM", msg.toString());

    }
}
