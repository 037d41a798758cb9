package com.velvozo.mobile.api;

import com.a.a.ac;
import com.a.a.w;
import com.velvozo.mobile.network.ApiError;

/**
 * Stores ApiError details on the Promotions, with the error code in url and the message in
 * targetUrl.
 */
class PromotionsErrorListener implements w
{
	final Promotions parent;
	final PromotionsCallback callback;

	PromotionsErrorListener(Promotions parent, PromotionsCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void a(ac error)
    {
		if( error instanceof ApiError )
		{
			ApiError apiError = (ApiError) error;
			parent.success = apiError.isSuccess();
			parent.url = apiError.getErrorCode();
			parent.targetUrl = apiError.getErrorMessage();
		}

		callback.onError();
    }
}
