/*
 * Success handler for resetPassword: it ignores both the response and the session and only calls
 * the callback, which must not be null.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class PasswordResetSuccessListener extends ResponseListener<JSONObject> {

	final UserSession owner;
	final UserCallback callback;

	PasswordResetSuccessListener(UserSession owner, UserCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject response) {
		callback.onSuccess();

	}

}
