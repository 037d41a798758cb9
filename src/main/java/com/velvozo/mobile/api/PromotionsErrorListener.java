/*
 * Handles a failed promotion fetch and then reports it through PromotionsCallback.onError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;

/**
 * Stores ApiError details on the Promotions: success, error code and error message.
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
			parent.errorCode = apiError.getErrorCode();
			parent.errorMessage = apiError.getErrorMessage();
		}

		// Called for every failure; for other VolleyError types the Promotions fields keep their
		// previous values.
		callback.onError();
    }
}
