/*
 * Holds promotion data fetched from the server. fetchPromotionUrl queues a POST to
 * promotions/getPromotionUrl/ plus the session's profile id. On success the listener runs
 * parseJson and then onSuccess; on failure the error listener stores the error fields and calls
 * onError. The enabled flag is set only through setEnabled, never by parsing.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;

import org.json.JSONObject;

public final class Promotions
{
	boolean success;
	/**
	 * errorCode and errorMessage are filled only by the error listener.
	 */
	String errorCode;
	String errorMessage;

	private String promotionUrl;
	private String targetPromotionUrl;
	private boolean enabled;
	private String title;

	//
	// JSON parsing
	//

	void parseJson(JSONObject json)
	{
		// Keys missing from the response leave earlier values untouched; a value of the wrong type
		// stops parsing at that key and is only logged.
		try
		{
			if( json.has("success") ) success = json.getBoolean("success");
			if( json.has("url") ) promotionUrl = json.getString("url");
			if( json.has("targetUrl") ) targetPromotionUrl = json.getString("targetUrl");
			if( json.has("title") ) title = json.getString("title");
		}
		catch(Exception e)
		{
			Log.d("Promotions", e.getMessage());
		}
	}

	public String getPromotionUrl()
	{
		return promotionUrl;
	}

	public String getTargetPromotionUrl()
	{
		return targetPromotionUrl;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	//
	// Get promotion url
	//

	public void fetchPromotionUrl(PromotionsCallback callback)
	{
		JsonApiRequest jsonRequest = new JsonApiRequest(
				Request.Method.POST,
				"promotions/getPromotionUrl/" + UserSession.getInstance().getProfileId(),
				buildRequestBody(),
				new PromotionsSuccessListener(this, callback),
				new PromotionsErrorListener(this, callback));

		// Queued under the tag "Promotions", so cancelling that tag drops pending promotion
		// requests.
		VelvoZoApplication.getInstance().addToRequestQueue(jsonRequest, "Promotions");
	}

	/**
	 * Produces an empty JSON object, "{\n}", so the request carries nothing beyond the id in the
	 * path.
	 */
	private String buildRequestBody()
	{
		String body = "";

		body += "{\n";

		body += "}";

		return body;
	}
}
