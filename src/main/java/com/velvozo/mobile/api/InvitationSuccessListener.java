/*
 * Success handler for UserSession.requestInvitationUrl: parseUrl stores the success flag and url
 * from the response before the optional callback runs, so getUrl is already current when the
 * callback fires.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class InvitationSuccessListener extends ResponseListener<JSONObject> {

	final UserSession owner;
	final UserCallback callback;

	InvitationSuccessListener(UserSession owner, UserCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject response) {
		owner.parseUrl(response);

		if (callback != null) {
			callback.onSuccess();
		}

	}

}
