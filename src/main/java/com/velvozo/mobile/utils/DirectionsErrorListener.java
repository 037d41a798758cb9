package com.velvozo.mobile.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed route request is reported as an error message on the bus.
 */
class DirectionsErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is dropped, and no mode is sent, so receivers cannot tell which map
        // asked.
        BusHolder.getBus().post(new BusEvent(46, "Get directions failed!"));
    }
}
