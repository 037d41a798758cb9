/*
 * Single shared holder for push notification state: the content of the last received push and the
 * device's registration with the server. loadFromBundle and parseMessage fill the message fields
 * from a JSON payload. setRegistrationId stores the id and triggers registerPush for the current
 * user session. registerPush and unregisterPush queue POST requests whose listeners flip
 * pushRegistered and report through PushNotificationCallback; a register request goes out only
 * while pushRegistered is false.
 */
package com.velvozo.mobile.api;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.network.JsonApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification
{
	boolean success;
	String resultCode;
	String resultMessage;
	
	private static PushNotification instance = null;

	/**
	 * Set true by PushRegisterSuccessListener and false by PushUnregisterSuccessListener; while it
	 * is true, registerPush sends nothing.
	 */
	boolean pushRegistered;

	private String message;
	private String title;
	private String type;
	private long leaseId;
	private double lat;
	private double lon;
	private String registrationId;
	
	public static PushNotification getInstance()
	{
		if( instance == null )
		{
			instance = new PushNotification();
			instance.init();
		}
		
		return instance;
	}

	private void init()
	{
		reset();
	}
	
	/**
	 * Clears only the message fields; registrationId and pushRegistered survive, so a new push
	 * does not undo registration.
	 */
	private void reset()
	{
		title = "";
		message = "";
		type = "";
		leaseId = 0;
		lat = 0;
		lon = 0;
	}
	
	public void loadFromBundle(Bundle extras)
	{
		// Reset first so keys absent from this payload do not carry values over from the previous
		// push.
		reset();

        // A missing "text" extra gives "", which fails JSON parsing and leaves the reset defaults.
        parseMessage(extras.getString("text", ""));
	}

	//
	// JSON parsing
	//
	
	public void parseMessage(String payload)
	{
		// A malformed payload is only logged; a value of the wrong type midway keeps the keys
		// parsed before it.
		try
		{
			JSONObject json = new JSONObject(payload);
			
			if( json.has("message") ) message = json.getString("message");
			if( json.has("title") ) title = json.getString("title");
			if( json.has("type") ) type = json.getString("type");
			if( json.has("leaseId") ) leaseId = json.getLong("leaseId");
			if( json.has("lon") ) lon = json.getDouble("lon");
			if( json.has("lat") ) lat = json.getDouble("lat");
		}
		catch(JSONException e)
		{
			Log.d("PushNotification", "Error from parsing ", e);
		}
	}
	
	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public long getLeaseId() {
		return leaseId;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
		
		// Register for push with user session
		registerPush(UserSession.getInstance(), "PushNotification", registrationId, UserSession.getInstance().getProfileId());
	}

	//
	// Register push notification
	//

	public void registerPush(PushNotificationCallback callback, Object cancelTag, String regId, String userId)
	{
		Log.d("PushNotification", "regId: " + regId + " userId: " + userId);
		
		// Both checks must pass: a null or empty regId, or a userId that is null, empty or "0",
		// sends nothing.
		if( regId != null && !regId.isEmpty() )
		if( userId != null && !userId.isEmpty() && !userId.equals("0") )
		{
			if( !pushRegistered )
			{
				JsonApiRequest jsonRequest = new JsonApiRequest(
						Request.Method.POST,
						"users/registerPush",
						buildRegisterBody(regId, userId),
						new PushRegisterSuccessListener(this, callback),
						new PushRegisterErrorListener(this, callback));

				VelvoZoApplication.getInstance().addToRequestQueue(jsonRequest, cancelTag);
			}
		}
	}

	//
	// Unregister push notification
	//

	public void unregisterPush(PushNotificationCallback callback, Object cancelTag, String regId, String userId)
	{
		// Unlike registerPush, this sends without checking the ids or pushRegistered.
		JsonApiRequest jsonRequest = new JsonApiRequest(
				Request.Method.POST,
				"users/unregisterPush",
				buildRegisterBody(regId, userId),
				new PushUnregisterSuccessListener(this, callback),
				new PushUnregisterErrorListener(this, callback));

		VelvoZoApplication.getInstance().addToRequestQueue(jsonRequest, cancelTag);
	}

	/**
	 * Concatenates the values as-is, so regId abc and userId 42 give {"regId" : "abc", "userId" :
	 * "42", "deviceType" : ...} with the device type taken from resources.
	 */
	private String buildRegisterBody(String regId, String userId)
	{
		String body = "";

		body += "{\n";
		body += "\"" + "regId" + "\" : " + "\"" + regId + "\"" + ",\n";
		body += "\"" + "userId" + "\" : " + "\"" + userId + "\"" + ",\n";
		body += "\"" + "deviceType" + "\" : " + "\"" + VelvoZoApplication.getGlobalContext().getResources().getString(R.string.push_notification_device_type) + "\"" + "\n";
		body += "}";

		return body;
	}
}
