package com.velvozo.mobile.api;

import com.a.a.ac;
import com.a.a.w;
import com.velvozo.mobile.network.ApiError;

/**
 * Sets dispatched before anything else, so it is marked even for non-ApiError failures.
 */
class RegistrationResponseListener implements w
{
	final ApiRequest request;
	final ServiceListener callback;

	RegistrationResponseListener(ApiRequest request, ServiceListener callback)
	{
		this.request = request;
		this.callback = callback;
	}
	
	@Override
    public void a(ac error)
    {
		request.dispatched = true;
		
		if( error instanceof ApiError )
		{
			ApiError apiError = (ApiError) error;
			// These fields receive the error success flag, code and message regardless of what
			// their names suggest.
			request.body = apiError.isSuccess();
			request.priority = apiError.getErrorCode();
			request.url = apiError.getErrorMessage();
		}
		
		callback.onCancelled();
    }
}
