package com.velvozo.mobile.api;

import android.os.StrictMode;
import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingArea
{
	boolean success;
	String resultCode;
	String resultMessage;
	
	private String resultStatus;
	private String description;
	private String urlKML;
	private List<LatLng> coordinates;
	
    /**
     * Relaxes the calling thread's StrictMode policy. The KML download in fetchCoordinates runs
     * on a background thread (ParkingAreaSuccessListener).
     */
    public ParkingArea()
    {
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

	//
	// JSON parsing
	//
	
	void parseJson(JSONObject json)
	{
		JSONObject detail = null;
		
		try
		{
			if( json.has("success") ) success = json.getBoolean("success");
			
			if( json.has("detail") )
			{
				detail = json.getJSONObject("detail");
				
				if( detail.has("resultStatus") ) resultStatus = detail.getString("resultStatus");
				if( detail.has("description") ) description = detail.getString("description");
				if( detail.has("urlKML") )
				{
					urlKML = detail.getString("urlKML");
					// The KML is fetched synchronously here, so parseJson blocks until the
					// download finishes or fails; it must not run on the main thread.
					String xmlCoordinates = fetchCoordinates();
					// The coordinates list is only built when the KML yields text; otherwise
					// getCoordinates keeps its previous value, or null.
					if( xmlCoordinates != null ) parseCoordinates(xmlCoordinates);
				}
			}
		}
		catch(JSONException e)
		{
			Log.d("ParkingArea", "Error from parsing ", e);
		}
	}
	
	/**
	 * Issues a GET request to "addresses/" plus the given address id; the listeners
	 * fill this object and then notify the callback.
	 */
	public void requestAddresses(ParkingAreaCallback callback, Object cancelTag, String addressId)
	{
		JsonApiRequest jsonRequest = new JsonApiRequest(
				Request.Method.GET,
				"addresses/" + addressId,
				null,
				new ParkingAreaSuccessListener(this, callback),
				new ParkingAreaErrorListener(this, callback));
		
		VelvoZoApplication.getInstance().addToRequestQueue(jsonRequest, cancelTag);
	}
	
	/**
	 * Downloads the KML at urlKML and returns the text between the coordinates tags, or null when
	 * nothing was read or the KML has no coordinates element.
	 */
	private String fetchCoordinates()
	{
		String result = null;
		
		URL url = null;
        try
        {
        	url = new URL(urlKML);
        }
        catch (MalformedURLException e)
        {
        	e.printStackTrace();
        }
        
        URLConnection connection = null;
        try {
        	if( url != null ) connection = url.openConnection();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        BufferedReader in = null;
        try {
        	if( connection != null ) in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		} catch (IOException e) {
        	e.printStackTrace();
		}
        
        if( in != null )
        {
	        String inputLine = null;
	        try {
				// result starts as null, so string concatenation prefixes the first line with
				// "null"; this is why result is never null once a line is read.
				while ((inputLine = in.readLine()) != null)
					result += inputLine;
			} catch (IOException e) {
				Log.w("ParkingArea", e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					Log.w("ParkingArea", e);
				}
			}

	        if( result != null && !result.isEmpty() )
	        {
	        	// The text starts right after the opening tag; a KML without a coordinates element
	        	// gives null.
	        	int startTag = result.indexOf("<coordinates>") + "<coordinates>".length();
	        	int endTag = result.indexOf("</coordinates>");
	        	result = endTag < startTag ? null : result.substring(startTag, endTag).trim();
	        }
        }
        
		return result;
	}

	public List<LatLng> getCoordinates() {
		return coordinates;
	}

	/**
	 * Rebuilds the list from scratch each time, so old points never mix with new ones.
	 */
	private void parseCoordinates(String xmlCoordinates) {
		LatLng latLng;
		this.coordinates = new ArrayList<LatLng>();
		
		// Format: "lon,lat,alt lon,lat,alt lon,lat,alt"
		String xmlCoords = xmlCoordinates.replace("0 ", ""); // replace 3d info "lon,lat,0"
		// An empty input throws here, because length minus one is negative.
		xmlCoords = xmlCoords.substring(0, xmlCoords.length() - 1); // drop the last character (trailing altitude)
		
		String[] parts = xmlCoords.split(",");
		
		// Parse comma separated pairs
		for(int index = 0; index < parts.length; index += 2)
		{
			// LatLng takes latitude first, so the pair is swapped: "13.4,52.5" becomes
			// LatLng(52.5, 13.4).
			latLng = new LatLng(Double.valueOf(parts[index + 1]), Double.valueOf(parts[index]));
			this.coordinates.add(latLng);
		}
	}
}
