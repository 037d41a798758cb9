/*
 * Handles a successful credits fetch in a fixed order: the manager parses the JSON, the callback
 * is told of success, and bus event 11 is posted, so both the callback and bus subscribers see the
 * new values.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

import org.json.JSONObject;

class CreditsResponseListener extends ResponseListener<JSONObject> {

	final CreditsCallback callback;
	final CreditsManager manager;

	CreditsResponseListener(CreditsManager manager, CreditsCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(JSONObject jsonObject) {
		manager.parseCredits(jsonObject);
		callback.onSuccess();
		BusHolder.getBus().post(new BusEvent(11));
		
	}
}
