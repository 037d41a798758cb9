/*
 * Error handler for every login request, user or service. It records ApiError details on the
 * session, logs the attempted email, clears the in-memory password and notifies the callback if
 * one was given.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;

class LoginErrorListener implements Response.ErrorListener {

	final UserSession owner;
	final String email;
	final UserCallback callback;

	LoginErrorListener(UserSession owner, String email, UserCallback callback) {
		this.owner = owner;
		this.email = email;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof ApiError) {
			ApiError ae = (ApiError) error;
			owner.success = ae.isSuccess();
			owner.errorCode = ae.getErrorCode();
			owner.errorMessage = ae.getErrorMessage();
		}
		Log.d("User", "Login ended with error: " + email);
		// Only the field is cleared here; the stored preferences keep their password until
		// savePreferences runs again.
		owner.password = "";
		if (callback != null) {
			callback.onFailure();
		}
	}
	
}
