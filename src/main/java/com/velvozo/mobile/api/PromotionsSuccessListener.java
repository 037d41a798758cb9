/*
 * Fills the Promotions from the response before calling onSuccess, so the callback reads parsed
 * values.
 */
package com.velvozo.mobile.api;

import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONObject;

class PromotionsSuccessListener extends ResponseListener<JSONObject>
{
	final Promotions parent;
	final PromotionsCallback callback;

	PromotionsSuccessListener(Promotions parent, PromotionsCallback callback)
	{
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
    public void onResponse(JSONObject response)
	{
		parent.parseJson(response);
		callback.onSuccess();
	}
}
