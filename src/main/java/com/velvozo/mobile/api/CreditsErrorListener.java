/*
 * Handles a failed credits fetch. When the error is an ApiError it copies the success flag, error
 * code and message into the manager. It then posts bus event 46 with the manager's error message
 * and reports failure to the callback.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class CreditsErrorListener implements Response.ErrorListener {

	final CreditsCallback callback;
	final CreditsManager manager;

	CreditsErrorListener(CreditsManager manager, CreditsCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof ApiError) {
			ApiError apiError = (ApiError) error;
			manager.success = apiError.isSuccess();
			manager.errorCode = apiError.getErrorCode();
			manager.errorMessage = apiError.getErrorMessage();
		}
		// For other error types the message is whatever the manager held before, possibly null.
		BusHolder.getBus().post(new BusEvent(46, manager.errorMessage));
		callback.onFailure();
	}
}
