/*
 * Wraps one entry of the favourites reply. The constructor parses the entry's "id", "sort" and
 * nested "car" object into fields. Any key that is absent leaves its default, 0 or null.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteCar {

    private Car car;
    private long carId;
    private long sort;

    public FavouriteCar(JSONObject jsonObject) {
        parse(jsonObject);
    }

    public Car getCar() {
        return this.car;
    }

    public long getCarId() {
        return this.carId;
    }

    /**
     * A JSONException stops parsing at the failing key, so fields read after it keep their
     * defaults.
     */
    private void parse(JSONObject json) {
        try {
            if (json.has("id")) {
                this.carId = json.getLong("id");
            }

            if (json.has("sort")) {
                this.sort = json.getLong("sort");
            }

            if (json.has("car")) {
                JSONObject jsonCar = json.getJSONObject("car");
                this.car = new Car(jsonCar);
            }

        } catch (JSONException e) {
            Log.d("FavouriteCar", "Error from parsing ", e);
        }

    }
}
