/*
 * Success handler for logout: it clears the session, starts a new service login at once, then
 * calls the callback, which must not be null.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class LogoutSuccessListener extends ResponseListener<JSONObject> {

	final UserSession owner;
	final UserCallback callback;

	LogoutSuccessListener(UserSession owner, UserCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject response) {

		owner.clearSession(response);
		owner.loginAsService();
		callback.onSuccess();
	}

}
