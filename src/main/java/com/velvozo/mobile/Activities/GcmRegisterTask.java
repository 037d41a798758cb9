/*
 * Registers the device with Google Cloud Messaging on a background thread, caching the
 * GoogleCloudMessaging instance and the registration id in MainActivity. It then sends and stores
 * that id. A status message is returned and logged on the main thread.
 */
package com.velvozo.mobile.Activities;

import android.os.AsyncTask;
import android.util.Log;

import com.velvozo.mobile.VelvoZoApplication;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Object, Object, Object>
{
    final MainActivity activity;

    GcmRegisterTask(final MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return registerGcm(params);
    }

    protected String registerGcm(final Object... params)
    {
        String msg = "";
        try {
            // The instance is created once and kept on the activity; GcmSendMessageTask uses this
            // same field.
            if (activity.gcmInstance == null) {
                activity.gcmInstance = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(VelvoZoApplication.getGlobalContext());
            }
            activity.registrationId = activity.gcmInstance.register("YOUR_GCM_SENDER_ID");
            msg = "Device registered";
            // The send and store calls run only after register returns without an IOException; on
            // error neither runs and only the error text is logged.
            activity.sendRegistrationId();

            activity.storeRegistrationId(VelvoZoApplication.getGlobalContext(), activity.registrationId);
        } catch (IOException ex)
        {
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
