/*
 * Handles a failed promo code request. It copies the success flag, error code and message from an
 * ApiError into the manager, then reports failure to the callback. Unlike the credits error
 * listener, it posts no bus event and does not mark the promo as redeemed.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;

class PromoCodeErrorListener implements Response.ErrorListener {
	
	final CreditsCallback callback;
	final CreditsManager manager;

	PromoCodeErrorListener(CreditsManager manager, CreditsCallback callback) {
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
		callback.onFailure();
	}
}
