/*
 * Marks the device registered after a successful registration POST, then notifies the callback,
 * which may be null.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class PushRegisterSuccessListener extends ResponseListener<JSONObject>
{
	final PushNotification parent;
	final PushNotificationCallback callback;

	PushRegisterSuccessListener(PushNotification parent, PushNotificationCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void onResponse(JSONObject response)
	{
		Log.d("PushNotification", "Register push success");

		// Blocks further registerPush requests until an unregister succeeds.
		parent.pushRegistered = true;

		if( callback != null )
		callback.onRegisterSuccess();
	}
}
