/*
 * Handles a failed parking-area request: it copies the ApiError details onto the ParkingArea,
 * posts the result message on the bus and then calls onError.
 */
package com.velvozo.mobile.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvozo.mobile.network.ApiError;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

class ParkingAreaErrorListener implements Response.ErrorListener
{
	final ParkingArea parent;
	final ParkingAreaCallback callback;

	ParkingAreaErrorListener(ParkingArea parent, ParkingAreaCallback callback)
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

		// Posted for every failure; for a failure that is not an ApiError, resultMessage keeps its
		// earlier value, which may be null.
		BusHolder.getBus().post(new BusEvent(46, parent.resultMessage));
		callback.onError();
    }
}
