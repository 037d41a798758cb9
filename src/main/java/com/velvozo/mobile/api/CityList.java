/*
 * Holds the city list. loadCities queues a GET to "cities". On success CityListSuccessHandler
 * parses the response into this object and then calls the callback. On failure
 * CityListErrorHandler copies the ApiError fields into success, code and message.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList {

    boolean success;
    String code;
    String message;
    private List<City> cities = new ArrayList<City>();

    /**
     * The list is cleared only when "cities" is present. A JSONException partway through keeps the
     * cities added before it.
     */
    final void parse(JSONObject json) {

        try {
            if (json.has("success")) {
                success = json.getBoolean("success");
            }

            // parse city list
            if (json.has("cities")) {
                JSONArray jsonArray = json.getJSONArray("cities");
                cities.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonCity = jsonArray.getJSONObject(i);
                    cities.add(new City(jsonCity));
                }
            }

        } catch (JSONException e) {
            Log.d("CityList", "Error from parsing ", e);
        }
    }

    /**
     * Returns the live list, which the next parse clears and refills in place.
     */
    public List<City> getCities() {
        return cities;
    }

    public void loadCities(CityListCallback callback, Object requestTag) {

        JsonApiRequest r = new JsonApiRequest(
                Request.Method.GET,
                "cities",
                null,
                new CityListSuccessHandler(this, callback),
                new CityListErrorHandler(this, callback)
        );
        VelvoZoApplication.getInstance().addToRequestQueue(r, requestTag);
    }
}
