/*
 * Represents one upcoming lease parsed from JSON: its id, start and end times, and whether it
 * belongs to the current user. The JSON constructor parses at once, and overlaps compares the
 * stored interval with another one.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingLease
{
	private long id;
	private Date from;
	private Date to;
	private boolean isCurrentUser;
	
	public UpcomingLease(){};
	
	public UpcomingLease(JSONObject json)
	{
		parseJson(json);
	}
	
	private void parseJson(JSONObject json)
	{
		try
		{
			if( json.has("id") ) this.id = json.getLong("id");
			if( json.has("from") ) this.from = parseDate(json.getString("from"), "yyyy-MM-dd HH:mm ZZZZ");
			if( json.has("to") ) this.to = parseDate(json.getString("to"), "yyyy-MM-dd HH:mm ZZZZ");
			if( json.has("isCurrentUser") ) this.isCurrentUser = json.getBoolean("isCurrentUser");
		}
		catch(JSONException e)
		{
			Log.d("UpcomingLease", "Error from parsing ", e);
		}
	}
	
	public Date getFrom() {
		return from;
	}
	public Date getTo() {
		return to;
	}
	public long getId() {
		return id;
	}
	
    private Date parseDate(String sDate, String pattern)
    {
    	// Parses with the given pattern and the German locale; a string that does not match falls
    	// back to the current time instead of null.
    	SimpleDateFormat iso8601Local = new SimpleDateFormat(pattern, Locale.GERMAN);
    	Date date = new Date();

    	try
    	{
    		date = iso8601Local.parse(sDate);
    	}
    	catch (ParseException e)
    	{
    		e.printStackTrace();
    	}
    	
    	return date;
    }

    public Boolean overlaps(Date from, Date to)
    {
    	// Uses strict before, so intervals that only touch (one ends at 10:00, the other starts at
    	// 10:00) do not overlap; needs from and to set, which the no-argument constructor leaves
    	// null.
    	return this.from.before(to) && from.before(this.to);
    }
}
