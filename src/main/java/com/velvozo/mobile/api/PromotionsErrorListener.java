package com.velvozo.mobile.api;

import com.a.a.ac;
import com.a.a.w;
import com.velvozo.mobile.network.ApiError;

/**
 * Stores ApiError details on the Promotions: success, error code and error message.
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
			parent.errorCode = apiError.getErrorCode();
			parent.errorMessage = apiError.getErrorMessage();
		}

		callback.onError();
    }
}
