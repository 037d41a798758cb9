/*
 * Fetches a user's account credits and redeems promo codes through the app's request queue. Each
 * request gets its own response and error listeners, which write the parsed result back into this
 * object's package fields and then notify the caller's callback, so the getters reflect the latest
 * parse. Credits come in two parallel sets, ccc and ccm. Each set has a total, a remaining amount,
 * and an expiry date with its own remaining amount.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CreditsManager {

	/**
	 * Written by the credits parsing and by both error listeners; the credits error listener posts
	 * errorMessage on the bus.
	 */
	boolean success;
	String errorCode;
	String errorMessage;
	
	public double getCcmTotalAmount() {
		return ccmTotalAmount;
	}

	public double getCcmTotalRemaining() {
		return ccmTotalRemaining;
	}

	public Date getCcmExpirationDate() {
		return ccmExpirationDate;
	}

	public double getCccTotalAmount() {
		return cccTotalAmount;
	}

	public double getCccTotalRemaining() {
		return cccTotalRemaining;
	}

	public Date getCccExpirationDate() {
		return cccExpirationDate;
	}

	public double getCcmExpirationRemaining() {
		return ccmExpirationRemaining;
	}

	public double getCccExpirationRemaining() {
		return cccExpirationRemaining;
	}
	
	/**
	 * Set to true by the promo response listener after any promo response, whether or not it
	 * succeeded.
	 */
	boolean promoRedeemed;
	/**
	 * Keeps the value from the last promo response that had it; a later response without it does
	 * not clear it.
	 */
	String benefitsGranted;
	
	private double ccmTotalAmount;
	private double ccmTotalRemaining;
	private Date ccmExpirationDate;
	private double ccmExpirationRemaining;
	private double cccTotalAmount;
	private double cccTotalRemaining;
	private Date cccExpirationDate;
	private double cccExpirationRemaining;
	
	private String message = "";
	
	/**
	 * Fields missing from the response keep their previous values. A JSON error stops parsing at
	 * that point and is only logged, so the fields already read stay updated.
	 */
	void parseCredits(JSONObject jsonObject) {
		try {
			if (jsonObject.has("success")) success = jsonObject.getBoolean("success");
			if (jsonObject.has("credits")) {
				JSONObject payload = jsonObject.getJSONObject("credits");
				if (payload.has("cccTotalAmount")) cccTotalAmount = payload.getDouble("cccTotalAmount");
				if (payload.has("cccTotalRemaining")) cccTotalRemaining = payload.getDouble("cccTotalRemaining");
				if (payload.has("cccExpiration")) {
					// The expiry is read only when the total, from this response or kept from
					// before, is non-zero; e.g. a cccTotalAmount of 0 leaves the old expiry date
					// and remaining amount in place.
					if (cccTotalAmount != 0) {
						JSONObject cccExpiration = payload.getJSONObject("cccExpiration");
						if (cccExpiration != null) {
							// The date must match the pattern including its time zone; if it
							// doesn't, parseDate returns the current time.
							cccExpirationDate = parseDate(cccExpiration.getString("date"), "yyyy-MM-dd HH:mm ZZZZ");
							cccExpirationRemaining = cccExpiration.getDouble("remaining");
						}
					}
				}
				if (payload.has("ccmTotalAmount")) ccmTotalAmount = payload.getDouble("ccmTotalAmount");
				if (payload.has("ccmTotalRemaining")) ccmTotalRemaining = payload.getDouble("ccmTotalRemaining");
				if (payload.has("ccmExpiration")) {
					if (ccmTotalAmount != 0) {
						JSONObject ccmExpiration = payload.getJSONObject("ccmExpiration");
						if (ccmExpiration != null) {
							ccmExpirationDate = parseDate(ccmExpiration.getString("date"), "yyyy-MM-dd HH:mm ZZZZ");
							ccmExpirationRemaining = ccmExpiration.getDouble("remaining");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("Credits", e.getMessage());
		}
	}
	
	/**
	 * Returns the response's success flag, or false when it is absent or a JSON error occurs. The
	 * local variable shadows the success field, so the field is not changed here.
	 */
	final boolean parsePromoResult(JSONObject jsonObject) {
		boolean success = false;
		try {
			if (jsonObject.has("results")) {
				JSONObject payload = jsonObject.getJSONObject("results");
				if (payload.has("benefitsGranted")) benefitsGranted = payload.getString("benefitsGranted");
			}
			if (jsonObject.has("success")) success = jsonObject.getBoolean("success");
		} catch (Exception e) {
			Log.d("Credits", e.getMessage());
		}
		return success;
	}
	
	public void fetchCredits(CreditsCallback callback, Object tag, String userId) {
		// The user id is appended to the relative path as given.
		JsonApiRequest request = new JsonApiRequest(Request.Method.GET, "credits/" + userId, 
			null, 
			new CreditsResponseListener(this, callback), 
			new CreditsErrorListener(this, callback));
		VelvoZoApplication.getInstance().addToRequestQueue(request, tag);
	}
	
	public void subscribeToPromoCode(CreditsCallback callback,Object tag, String userId, String promoCode) {
		// The user id and the promo code are both placed in the path as given.
		JsonApiRequest request = new JsonApiRequest(Request.Method.GET, "credits/subscribeUserToPromoCode/" + userId + "/" + promoCode, 
			null, 
			new PromoCodeResponseListener(this, promoCode, callback), 
			new PromoCodeErrorListener(this, callback));
		VelvoZoApplication.getInstance().addToRequestQueue(request, tag);
	}

	public boolean isPromoRedeemed() {
		return promoRedeemed;
	}
	
	public void setPromoRedeemed(boolean promoRedeemed) {
		this.promoRedeemed = promoRedeemed;
	}

	private Date parseDate(String input, String formatter) {
		SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.GERMAN);
		// Starts as the current time, which is returned when the input does not parse.
		Date date = new Date();
		try {
			date = format.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
