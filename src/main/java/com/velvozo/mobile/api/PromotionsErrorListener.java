package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;

/**
 * Stores ApiError details on the Promotions, with the error code in url and the message in
 * targetUrl.
 */
class PromotionsErrorListener implements Response.ErrorListener
{
	final Promotions parent;
	final PromotionsCallback callback;

	PromotionsErrorListener(Promotions parent, PromotionsCallback callback)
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
			parent.url = apiError.getErrorCode();
			parent.targetUrl = apiError.getErrorMessage();
		}

		callback.onError();
    }
}
