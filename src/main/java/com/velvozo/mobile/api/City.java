/*
 * Model for one city, filled from one JSON object of the cities response. parse reads id, name,
 * code and position, leaving absent keys at their defaults.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * City API model.
 */
public class City {

    private int cityId;
    private String cityName;
    private String code;
    private LatLng position;

    public City() {
    }

    public City(JSONObject json) {
        parse(json);
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLng getPosition() {
        return position;
    }

    private void parse(JSONObject json) {

        try {
            if (json.has("cityId")) {
                cityId = json.getInt("cityId");
            }

            if (json.has("cityName")) {
                cityName = json.getString("cityName");
            }

            if (json.has("code")) {
                code = json.getString("code");
            }

            if (json.has("cityPosition")) {
                double lat = 0.0;
                double lon = 0.0;
                // A missing latitude or longitude becomes 0.0, so a partial position still yields
                // a LatLng.
                JSONObject pos = json.getJSONObject("cityPosition");
                if (pos.has("latitude")) {
                    lat = pos.getDouble("latitude");
                }
                if (pos.has("longitude")) {
                    lon = pos.getDouble("longitude");
                }
                position = new LatLng(lat, lon);
            }

        } catch (JSONException e) {
            // A value of the wrong type stops parsing here and keeps the fields read so far, so
            // the constructor itself never throws JSONException.
            Log.d("City", "Error from parsing ", e);
        }
    }
}
