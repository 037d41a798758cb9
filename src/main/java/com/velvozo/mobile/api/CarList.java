/*
 * Holds the list of cars found by the last search and sends that search. getInstance lazily
 * creates one shared instance. findCars stamps lastFetched, builds a hand-written JSON body and
 * queues a POST to "cars/find". On success CarListSuccessHandler calls parse, which rebuilds the
 * list, then tells the caller. On failure CarListErrorHandler copies the ApiError fields into
 * success, code and message. getCars, getCarById and getSearchRadius read whatever list the last
 * parse left, and isStale reports whether the last request is more than five minutes old.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.fragments.MapFragment;
import com.velvozo.mobile.network.JsonApiRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarList {

    /**
     * Package-private so the handlers in this package can write the outcome of a request here.
     */
    boolean success;
    String code;
    String message;
    private List<Car> cars = new ArrayList<Car>();
    private static CarList instance = null;
    /**
     * Stays zero until findCars first runs; isStale relies on that to treat a list that was never
     * fetched as not stale.
     */
    private long lastFetched;

    public static CarList getInstance() {
        if (instance == null) {
            instance = new CarList();
            instance.init();
        }
        return instance;
    }

    private void init() {

    }

    /**
     * The list is cleared only when the response has a "cars" key, so a response without it keeps
     * the previous cars. A JSONException partway through leaves the cars added before it.
     */
    void parse(JSONObject json) {

        try {
            if (json.has("success")) {
                success = json.getBoolean("success");
            }
            // parse car list
            if (json.has("cars")) {
                JSONArray jsonArray = json.getJSONArray("cars");
                cars.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonCar = jsonArray.getJSONObject(i);
                    cars.add(new Car(jsonCar));
                }
            }

        } catch (JSONException e) {
            Log.d("CarList", "Error from parsing ", e);
        }
    }

    /**
     * Returns the live list, which the next successful parse clears and refills in place.
     */
    public List<Car> getCars() {
        return cars;
    }

    public void findCars(
            CarListCallback callback,
            Object requestTag,
            String from,
            String to,
            String location,
            long distance,
            LatLng pos) {

        Log.d("CARS FIND", from+to);

        // Stamped when the request is sent, not when it answers, so staleness counts from the
        // request.
        lastFetched = System.currentTimeMillis();

        JsonApiRequest r = new JsonApiRequest(
                Request.Method.POST,
                "cars/find",
                buildFindBody(from, to, location, distance, pos),
                new CarListSuccessHandler(this, callback),
                new CarListErrorHandler(this, callback)
        );
        VelvoZoApplication.getInstance().addToRequestQueue(r, requestTag);
    }

    /**
     * An empty string leaves its field out, and location, from and to must be non-null because
     * equals is called on them. Example: location "Berlin", no position, empty from and to gives
     * "{\n\"location\" : \"Berlin\",\n", and then the trailing comma is stripped before the
     * closing brace.
     */
    private String buildFindBody(
            String from,
            String to,
            String location,
            long distance,
            LatLng pos) {

        // build a JSON Object holding the parameters
        String body = "";
        body += "{\n";
        if (!location.equals("")) {
            body += "\"location\" : " + JSONObject.quote(location) + ","+"\n";
        }
        if (pos != null) {
            body += "\"position\" : {\n";
            // Both coordinates are sent as quoted strings, not as JSON numbers.
            body += "\"latitude\" : \"" + String.valueOf(pos.latitude) + "\","+"\n";
            body += "\"longitude\" : \"" + String.valueOf(pos.longitude) + "\"" + "\n";
            body += "}," +"\n";
        }
        if (!from.equals("")) {
            body += "\"from\" : " + JSONObject.quote(from) + ","+"\n";
        }
        if (!to.equals("")) {
            // "to" has no trailing comma, so it has to stay last; with no "to" the previous field's
            // trailing comma is dropped.
            body += "\"to\" : " + JSONObject.quote(to) + "\n";
        } else if (body.endsWith(",\n")) {
            body = body.substring(0, body.length() - 2) + "\n";
        }
        body += "}";
        return body;
    }

    /**
     * Example: fetched at time t, this returns false at t+300000 ms and true at t+300001 ms.
     */
    public boolean isStale() {
        return lastFetched != 0 && System.currentTimeMillis() - lastFetched > 5 * 60 * 1000;
    }

    /**
     * Scans the list in order and returns the first car with a matching id, or null when none
     * matches.
     */
    public Car getCarById(long carId) {
        for (Car car : cars)
            if (car.getCarId() == carId)
                return car;
        return null;
    }

    /**
     * Starts at 30000 m and shrinks to the smallest car distance seen. It then clamps: under 2000
     * gives 2000, under 10000 gives 10000, anything else gets 10% more. Examples: nearest car 5000
     * m gives 10000, nearest car 15000 m gives 16500, and an empty list gives 33000.
     */
    public double getSearchRadius(LatLng location) {

        // add 10% buffer

        double radius = 30000;

        for (Car car : cars) {
            double distance = MapFragment.distanceBetween(location, car.getPosition());
            if (distance < radius) {
                radius = distance;
            }
            // stop once a car within 2 km is found
            if (distance < 2000) {
                // Stopping early cannot change the result, because any distance under 2000 is
                // clamped to 2000 anyway.
                break;
            }
        }

        if (radius < 2000)
            radius = 2000;
        else if (radius < 10000)
            radius = 10000;
        else
            radius *= 1.1;

        return radius;
    }
}
