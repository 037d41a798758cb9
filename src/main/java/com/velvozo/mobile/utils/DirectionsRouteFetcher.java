package com.velvozo.mobile.utils;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.velvozo.mobile.R;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;

/**
 * Asks Google Directions for the walking route between two points; the route is posted on the bus
 * as BusEvent 21 with the requesting map mode, an error as BusEvent 46.
 */
public class DirectionsRouteFetcher {

    public void requestDirections(LatLng from, LatLng to, int mode) {
        // Coordinates are plain doubles joined with commas, so they need no URL encoding. The key
        // comes from string resources.
        String params = "origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude + "&mode=walking"
                + "&key=" + VelvoZoApplication.getGlobalContext().getString(R.string.google_map_search_api_key);
        // Success and failure both go to the bus, so callers get no direct result.
        JsonApiRequest request = new JsonApiRequest(
                Request.Method.GET,
                "https://maps.googleapis.com/maps/api/directions/json?",
                params,
                null,
                new DirectionsSuccessListener(mode),
                new DirectionsErrorListener());
        // The route event carries the mode given here, so each map can pick its own route.
        VelvoZoApplication.getInstance().addToRequestQueue(request, "Directions");
    }
}
