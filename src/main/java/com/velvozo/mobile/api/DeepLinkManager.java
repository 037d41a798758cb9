/*
 * Holds the data of the most recent deep link in one shared instance: a car id plus optional start
 * and end dates, taken from query parameters whose names come from string resources. parseDeepLink
 * fills and validates the data, the getters read it, and clear resets it to car id 0, no dates and
 * not valid.
 */
package com.velvozo.mobile.api;

import android.net.Uri;
import android.util.Log;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeepLinkManager {

	private static DeepLinkManager instance = null;

	private long carId;
	private Date dateStart;
	private Date dateEnd;
	private boolean valid = false;

	private DeepLinkManager() {}

	public static DeepLinkManager getInstance() {
		if (instance == null) {
			instance = new DeepLinkManager();
			instance.reset();
		}
		return instance;
	}

	/**
	 * Rewrites the zone suffix to a "GMT" form, e.g. "...10:00Z" becomes "...10:00GMT-00:00" and
	 * "...10:00+02:00" becomes "...10:00GMT+02:00". A missing value gives null; one shorter than
	 * six characters (not ending in "Z") is parsed as given.
	 */
	public static Date parseIsoDate(String datestring, String formatter) {
		if (datestring == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.GERMAN);
		String formatSafe;
		if (datestring.endsWith("Z")) {
			formatSafe = datestring.substring(0, datestring.length() - 1) + "GMT-00:00";
		} else if (datestring.length() >= 6) {
			formatSafe = datestring.substring(0, datestring.length() - 6) + "GMT" + datestring.substring(datestring.length() - 6, datestring.length());
		} else {
			formatSafe = datestring;
		}
		// Returned unchanged when parsing fails, so a malformed date yields the current time
		// rather than null.
		Date date = new Date();
		try {
			date = format.parse(formatSafe);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private void reset() {
		this.carId = 0;
		this.dateStart = null;
		this.dateEnd = null;
		valid = false;
	}

	public void parseDeepLink(Uri data) {
		try {
			// The car id is read first, so a missing or non-numeric id throws before any field
			// changes; the previous values stay and the link is marked invalid.
			carId = Long.parseLong(data.getQueryParameter(VelvoZoApplication.getGlobalContext().getResources().getString(R.string.deep_linking_car_id)));
			// The dates are optional: a missing parameter gives null and an unparsable one gives
			// the current time, and neither makes the link invalid.
			dateStart = parseIsoDate(data.getQueryParameter(VelvoZoApplication.getGlobalContext().getResources().getString(R.string.deep_linking_date_start)), "yyyy-MM-dd'T'HH:mm:ssZ");
			dateEnd = parseIsoDate(data.getQueryParameter(VelvoZoApplication.getGlobalContext().getResources().getString(R.string.deep_linking_date_end)), "yyyy-MM-dd'T'HH:mm:ssZ");
			valid = true;
		} catch (NumberFormatException e) {
			Log.d("DeepLinking", "Invalid data");
			valid = false;
		}
	}

	public long getCarId() {
		return carId;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public boolean isValid() {
		return valid;
	}

	public void clear() {
		reset();
	}

}
