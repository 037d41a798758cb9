/*
 * Response handler for a Directions request. It takes the first route's overview polyline, decodes
 * it into map points and posts them as BusEvent 21 with the mode the request was made for. A
 * missing or empty routes array posts BusEvent 46 instead.
 */
package com.velvozo.mobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velvozo.mobile.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decodes the first route's overview polyline and posts it for the map of the given mode.
 */
class DirectionsSuccessListener extends ResponseListener<JSONObject> {
    final int mode;

    DirectionsSuccessListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray routes = response.optJSONArray("routes");
        // Checked before indexing, so a response with no routes reports an error rather than
        // reading route 0.
        if (routes == null || routes.length() == 0) {
            BusHolder.getBus().post(new BusEvent(46, "No route found"));
            return;
        }
        String points = routes.optJSONObject(0).optJSONObject("overview_polyline").optString("points");
        BusHolder.getBus().post(new BusEvent(21, decode(points), mode));
    }

    /** Google's encoded polyline: per point, latitude and longitude deltas in 1e-5 degrees. */
    static PolylineOptions decode(String encoded) {
        PolylineOptions line = new PolylineOptions();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character carries 5 data bits plus a continuation bit 0x20, offset by
                    // 63; the loop reads characters until one has no continuation bit.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign. For example, result 4 gives 2, and result 3 gives
                // ~1, which is -2.
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Values are deltas from the previous point, so running sums give absolute positions;
            // for example, a running lat of 3850000 becomes 38.5 degrees.
            lat += value[0];
            lng += value[1];
            line.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return line;
    }
}
