/*
 * Success handler for UserSession.setCiteeCoverOption: it ignores the response body, stores the
 * requested hasAllTrips value on the session, then calls the callback if one was given.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class CiteeCoverOptionListener extends ResponseListener<JSONObject> {
	final UserSession owner;
	final boolean hasAllTrips;
	final UserCallback callback;

	CiteeCoverOptionListener(UserSession owner, boolean hasAllTrips,
			UserCallback callback) {
		this.owner = owner;
		this.hasAllTrips = hasAllTrips;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject response) {
		owner.setHourlyAllTrips(hasAllTrips);
		if (callback != null) {
			callback.onSuccess();
		}
	}

}
