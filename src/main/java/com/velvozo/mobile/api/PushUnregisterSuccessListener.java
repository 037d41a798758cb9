/*
 * Clears the registered flag after a successful unregister POST, then notifies the callback if one
 * was given.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class PushUnregisterSuccessListener extends ResponseListener<JSONObject>
{
	final PushNotification parent;
	final PushNotificationCallback callback;

	PushUnregisterSuccessListener(PushNotification parent, PushNotificationCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void onResponse(JSONObject response)
	{
		Log.d("PushNotification", "Unregister push success");

		// Lets the next registerPush call send a registration request again.
		parent.pushRegistered = false;

		if( callback != null )
		callback.onUnregisterSuccess();
	}
}
