package com.velvozo.mobile.api;

import android.os.AsyncTask;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

/**
 * Parses the response into the ParkingArea before the callback runs, so the callback sees the
 * parsed fields. Parsing downloads the KML, so it runs on a background thread and the callback
 * follows on the main thread.
 */
class ParkingAreaSuccessListener extends ResponseListener<JSONObject>
{
	final ParkingArea parent;
	final ParkingAreaCallback callback;

	ParkingAreaSuccessListener(ParkingArea parent, ParkingAreaCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void onResponse(final JSONObject response)
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				parent.parseJson(response);
				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				callback.notifyCarChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
