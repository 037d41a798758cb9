/*
 * Resolves a place ID to a location and a formatted address through the Google Places details
 * endpoint. It also turns coordinates into a one-line address with the platform Geocoder.
 * fetchDetails queues the request with listeners that receive this object. The success listener
 * calls parse, which fills location and address, before the PlaceCallback reports success.
 * formatAddress is static and uses none of those fields.
 */
package com.velvozo.mobile.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.network.JsonApiRequest;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlace {

    /**
     * Set only by parse, and null until a reply containing a result.geometry.location object
     * arrives.
     */
    protected LatLng location;
    protected String address;

    /**
     * Convert Latitude & Longitude to human readable address
     *
     * @param location
     * @param context
     * @return String formatted human readable address
     */
    public static String formatAddress(LatLng location, Context context) {
        String address = "";

        // getFromLocation blocks until the lookup finishes, so calling this method on the main
        // thread stalls the UI.
        Geocoder geocoder = new Geocoder(context);
        List<Address> matches = null;
        try {
            // Asks for at most one match. An IOException leaves matches null, and the method then
            // returns "".
            matches = geocoder.getFromLocation(location.latitude, location.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (matches != null && matches.size() > 0) {
            Address match = matches.get(0);

            // An address without lines (index -1) gets an empty street part.
            String streetAddress = match.getMaxAddressLineIndex() >= 0 ? match.getAddressLine(0) : "";
            String locality = match.getLocality();
            String country = match.getCountryName();

            // Joins street, locality and country with commas. String.format writes a missing
            // locality or country as the text "null".
            address = String.format("%s, %s, %s", streetAddress, locality, country);
        }

        return address;
    }

    public String getAddress() {
        return this.address;
    }

    public LatLng getLocation() {
        return this.location;
    }

    /**
     * Reads result.geometry.location.lat/lng and result.formatted_address. A missing lat or lng
     * becomes 0, and missing objects leave the fields at their previous values.
     */
    void parse(JSONObject json) {
        try {
            if (json.has("result")) {
                JSONObject jsonObject = json.getJSONObject("result");
                if (jsonObject.has("geometry")) {
                    JSONObject jsonGeometry = jsonObject.getJSONObject("geometry");
                    if (jsonGeometry.has("location")) {
                        JSONObject jsonLocation = jsonGeometry.getJSONObject("location");
                        double lat = jsonLocation.has("lat") ? jsonLocation.getDouble("lat") : 0;
                        double lng = jsonLocation.has("lng") ? jsonLocation.getDouble("lng") : 0;
                        this.location = new LatLng(lat, lng);
                    }
                }

                if (jsonObject.has("formatted_address")) {
                    this.address = jsonObject.getString("formatted_address");
                }
            }
        } catch (JSONException e) {
            Log.d("GoogleApiPlace", "Error from parsing ", e);
        }
    }

    /**
     * The endpoint URL ends in "?", and the query text from buildUrlParams is passed as a separate
     * argument. The reply is routed to parse through GooglePlaceSuccessListener.
     */
    public void fetchDetails(PlaceCallback placeCallback, Object tag, String placeId) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "https://maps.googleapis.com/maps/api/place/details/json?",
                buildUrlParams(placeId),
                null,
                new GooglePlaceSuccessListener(this, placeCallback),
                new GooglePlaceErrorListener(this, placeCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * placeId is joined in without encoding, so the caller must pass a value that is already
     * URL-safe.
     */
    private String buildUrlParams(String placeId) {
        String urlParams = "";
        urlParams += "placeid=" + placeId + "&";
        // The resulting text has the form "placeid=<id>&key=<key>", with the key read from the
        // google_map_search_api_key string resource.
        urlParams += "key=" + VelvoZoApplication.getGlobalContext().getString(R.string.google_map_search_api_key);

        return urlParams;
    }
}
