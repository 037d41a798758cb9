/*
 * Volley error handler for UserSession.requestInvitationUrl. It copies any ApiError details onto
 * the session, posts bus event 46 with the error message, then notifies the callback if one was
 * given.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class InvitationErrorListener implements Response.ErrorListener {
	final UserSession owner;
	final UserCallback callback;

	InvitationErrorListener(UserSession owner, UserCallback callback) {
		this.owner = owner;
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
		// This reads owner.errorMessage, so an error that is not an ApiError posts whatever
		// message an earlier failure left there.
		BusHolder.getBus().post(
				new BusEvent(46, owner.errorMessage));
		if (callback != null) {
			callback.onFailure();
		}
	}

}
