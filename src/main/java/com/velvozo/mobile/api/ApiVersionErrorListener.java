/*
 * Handles a failed API version check request: it copies the ApiError details onto the
 * ApiVersionCheck and then reports cancellation to the ServiceListener.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;

/**
 * Marks the check outdated before anything else, so it is marked even for non-ApiError failures.
 */
class ApiVersionErrorListener implements Response.ErrorListener
{
	final ApiVersionCheck request;
	final ServiceListener callback;

	ApiVersionErrorListener(ApiVersionCheck request, ServiceListener callback)
	{
		this.request = request;
		this.callback = callback;
	}
	
	@Override
    public void onErrorResponse(VolleyError error)
    {
		request.outdated = true;
		
		if( error instanceof ApiError )
		{
			ApiError apiError = (ApiError) error;
			request.success = apiError.isSuccess();
			request.errorCode = apiError.getErrorCode();
			request.errorMessage = apiError.getErrorMessage();
		}
		
		// Cancellation is reported for every failure, after the fields are set, so the listener
		// can already read them.
		callback.onCancelled();
    }
}
