/*
 * Handles a failed push unregistration like a failed registration: it stores the ApiError details,
 * posts the message on the bus and calls onError when a callback exists.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class PushUnregisterErrorListener implements Response.ErrorListener
{
	final PushNotification parent;
	final PushNotificationCallback callback;

	PushUnregisterErrorListener(PushNotification parent, PushNotificationCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void onErrorResponse(VolleyError error)
    {
		if( error instanceof ApiError )
		{
			ApiError apiError = (ApiError) error;
			parent.success = apiError.isSuccess();
			parent.resultCode = apiError.getErrorCode();
			parent.resultMessage = apiError.getErrorMessage();
		}

		// pushRegistered is not touched here, so it keeps whatever state registration left.
		BusHolder.getBus().post(new BusEvent(46, parent.resultMessage));

		if( callback != null )
		callback.onError();
    }
}
