package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

/**
 * Parses the response into the ParkingArea before the callback runs, so the callback sees the
 * parsed fields.
 */
class ParkingAreaSuccessListener extends ResponseListener<JSONObject>
{
	final ParkingArea parent;
	final ParkingAreaCallback callback;

	ParkingAreaSuccessListener(ParkingArea parent, ParkingAreaCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void onResponse(JSONObject response)
	{
		parent.parseJson(response);
		callback.notifyCarChanged();
	}
}
