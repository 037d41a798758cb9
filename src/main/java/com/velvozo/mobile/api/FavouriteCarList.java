/*
 * Holds the user's favourite cars and the results of a favourites-only car search, and issues the
 * requests that change them. Each request method queues a JsonApiRequest under the caller's tag,
 * with a pair of listeners that receive this object. Success listeners call parse or parseCars;
 * error listeners write success, errorCode and errorMessage. parse keeps a snapshot of the
 * previous favourites, and computeDiff fills changedFavourites with the entries added or removed
 * since then. getFavouriteCars and getChangedFavourites return the live lists, which later parses
 * clear and refill in place.
 */
package com.velvozo.mobile.api;

import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteCarList {

    /**
     * The current favourites, cleared and refilled in place by parse. getFavouriteCars hands out
     * this same list object.
     */
    private List<FavouriteCar> favouriteCars = new ArrayList<>();
    /**
     * Entries whose id appears in only one of previousFavourites and favouriteCars, rebuilt by
     * computeDiff after every parse.
     */
    private List<FavouriteCar> changedFavourites = new ArrayList<>();
    private List<FavouriteCar> previousFavourites = new ArrayList<>();
    /**
     * Results of the last findCars reply. parseCars assigns a new list each time, so a list
     * obtained earlier from getCars keeps the old results.
     */
    private List<Car> cars = new ArrayList<>();

    /**
     * parse and parseCars set success from the reply's "success" key, and the error listeners set
     * it from an ApiError. errorCode and errorMessage are written only by those error listeners.
     */
    boolean success;
    String errorCode;

    String errorMessage;

    public List<Car> getCars() {
        return this.cars;
    }

    void parse(JSONObject json) {
        // The snapshot goes into a new list before favouriteCars is cleared below. Without the
        // copy the snapshot would be emptied along with it, and every entry would look newly
        // added.
        previousFavourites = copyList(this.favouriteCars);

        try {
            if (json.has("success")) {
                this.success = json.getBoolean("success");
            }

            // Without "favoriteCars" the list stays as it was, so the diff below comes out empty.
            // If parsing fails partway through the array, the entries read so far stay, and the
            // diff is computed from them.
            if (json.has("favoriteCars")) {
                JSONArray jsonCars = json.getJSONArray("favoriteCars");
                this.favouriteCars.clear();
                for (int i = 0; i < jsonCars.length(); i++)
                {
                    JSONObject jsonCar = jsonCars.getJSONObject(i);
                    this.favouriteCars.add(new FavouriteCar(jsonCar));
                }
            }

        } catch (JSONException e) {
            Log.d("FavouriteCarList", "Error from parsing ", e);
        }

        // This runs even after a JSONException, so changedFavourites always matches whatever
        // favouriteCars holds at this point.
        computeDiff();
    }

    final void parseCars(JSONObject json) {
        // The list is replaced before parsing, so a reply without "cars", or one that fails
        // partway, leaves only the cars read so far.
        this.cars = new ArrayList<>();

        try {
            if (json.has("success")) {
                this.success = json.getBoolean("success");
            }

            if (json.has("cars")) {
                JSONArray jsonCars = json.getJSONArray("cars");
                for (int i = 0; i < jsonCars.length(); i++)
                {
                    JSONObject jsonCar = jsonCars.getJSONObject(i);
                    this.cars.add(new Car(jsonCar));
                }
            }

        } catch (JSONException e) {
            Log.d("FavouriteCarList", "Error from parsing ", e);
        }
    }

    /**
     * requestApiUri is appended verbatim to "cars/favorites/", and a success reply is parsed into
     * the favourites list.
     */
    public void fetchFavourites(FavouriteCallback fetchCallback, Object tag, String requestApiUri) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "cars/favorites/" + requestApiUri,
                null,
                new FavouriteListResponseListener(this, fetchCallback),
                new FavouriteListErrorListener(this, fetchCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * The path has the shape cars/favorites/new/<type>/<carId>/<isGhost>. For example, type "x",
     * car 42 and not ghost give "cars/favorites/new/x/42/false". A success reply is parsed as the
     * new favourites list.
     */
    public void addFavourite(FavouriteCallback fetchCallback, Object tag, long carId, String requestApiUriCarType, boolean isGhost) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "cars/favorites/new/" + requestApiUriCarType + "/" + String.valueOf(carId) + "/" + String.valueOf(isGhost),
                null,
                new AddFavouriteSuccessListener(this, fetchCallback),
                new AddFavouriteErrorListener(this, fetchCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * Same path shape under "delete". A success reply likewise replaces the favourites list
     * through parse.
     */
    public void removeFavourite(FavouriteCallback fetchCallback, Object tag, long carId, String requestApiUriCarType, boolean isGhost) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "cars/favorites/delete/" + requestApiUriCarType + "/" + String.valueOf(carId) + "/" + String.valueOf(isGhost),
                null,
                new RemoveFavouriteSuccessListener(this, fetchCallback),
                new RemoveFavouriteErrorListener(this, fetchCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * The car id, ghost flag and listSize go into the path and the nbSort query. For example, car
     * 7, ghost and size 5 give "cars/favorites/sortDown/7/true?nbSort=5". The outcome is reported
     * only through SortCallback.
     */
    public void sortDown(SortCallback sortCallback, Object tag, long carId, boolean isGhostCar, int listSize) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "cars/favorites/sortDown/" + String.valueOf(carId) + "/" + String.valueOf(isGhostCar) + "?nbSort=" + listSize,
                null,
                new SortDownSuccessListener(this, sortCallback),
                new SortDownErrorListener(this, sortCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * Mirrors sortDown with the "sortUp" path, and the favourites held here are not reordered.
     */
    public void sortUp(SortCallback sortCallback, Object tag, long carId, boolean isGhostCar, int listSize) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.GET,
                "cars/favorites/sortUp/" + String.valueOf(carId) + "/" + String.valueOf(isGhostCar) + "?nbSort=" + listSize,
                null,
                new SortUpSuccessListener(this, sortCallback),
                new SortUpErrorListener(this, sortCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * A POST whose body comes from buildSearchBody. Matches are stored by parseCars and reported
     * through onCarsFound.
     */
    public void findCars(FavouriteCallback fetchCallback, Object tag, String from, String to) {
        JsonApiRequest jsonApiRequest = new JsonApiRequest(
                Request.Method.POST,
                "cars/find",
                buildSearchBody(from, to),
                new FindCarsResponseListener(this, fetchCallback),
                new FindCarsErrorListener(this, fetchCallback)
        );

        VelvoZoApplication.getInstance().addToRequestQueue(jsonApiRequest, tag);
    }

    /**
     * from and to must be non-null, because equals is called on them, and an empty string leaves
     * out that key. For example, from "A" and to "" give a body with only "from" and
     * "favoritesOnly". favoritesOnly is sent as the string "true", not as a JSON boolean.
     */
    private String buildSearchBody(String from, String to) {
        String body = "";

        body += "{\n";
            if (!from.equals("")) {
                body += "\"from\" : " + JSONObject.quote(from) + ",\n";
            }

        if (!to.equals("")) {
            body += "\"to\" : " + JSONObject.quote(to) + ",\n";
        }

        body += "\"favoritesOnly\" : \"true\"\n";

        body += "}";
        return body;
    }

    /**
     * Linear search on the nested car's id. Returns null when no favourite matches.
     */
    public Car findCarById(long id) {
        for (FavouriteCar car : this.favouriteCars) {
            if (car.getCar().getCarId() == id) {
                return car.getCar();
            }
        }

        return null;
    }

    /**
     * Matches on the nested car's id, whereas containsFavourite matches on the entry's own "id".
     */
    public boolean containsCar(int carId) {
        if (this.favouriteCars != null) {
            for (FavouriteCar carEntity : this.favouriteCars) {
                if (carEntity.getCar().getCarId() == carId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Number of favourites, or 0 when the list reference is null.
     */
    public int size() {
        return this.favouriteCars != null ? this.favouriteCars.size() : 0;
    }

    /**
     * Shallow copy: the new list shares the same FavouriteCar objects. That is enough here because
     * parse replaces entries rather than changing them.
     */
    private List<FavouriteCar> copyList(List<FavouriteCar> copyFrom) {
        List<FavouriteCar> copyTo = new ArrayList<>();

        if (copyFrom != null) {
            for (FavouriteCar carEntity : copyFrom) {
                copyTo.add(carEntity);
            }
        }

        return copyTo;
    }

    /**
     * Compares the entries' own ids, so two entries with the same id count as the same favourite.
     */
    private boolean containsFavourite(List<FavouriteCar> searchFrom, FavouriteCar entity) {
        if (searchFrom != null) {
            for (FavouriteCar carEntity : searchFrom) {
                if (carEntity.getCarId() == entity.getCarId()) {
                    return true;
                }
            }
        }

        return false;
    }

    // collects favourites that were added or removed since the previous load
    private void computeDiff() {
        // Example: previous ids {1, 2} and current ids {2, 3}. The first loop adds 3, the second
        // adds 1, giving [3, 1]. Every check is a linear scan, so the cost grows with the product
        // of the two list sizes.
        this.changedFavourites.clear();

        for (FavouriteCar carEntity : favouriteCars) {
            if (!containsFavourite(previousFavourites, carEntity)) {
                this.changedFavourites.add(carEntity);
            }
        }

        for (FavouriteCar carEntity : previousFavourites) {
            if (!containsFavourite(favouriteCars, carEntity)) {
                this.changedFavourites.add(carEntity);
            }
        }
    }

    public List<FavouriteCar> getChangedFavourites() {
        return this.changedFavourites;
    }

    public List<FavouriteCar> getFavouriteCars() {
        return this.favouriteCars;
    }

}
