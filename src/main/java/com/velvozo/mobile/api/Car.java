package com.velvozo.mobile.api;

import android.util.Log;

import com.velvozo.mobile.widgets.CarState;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Corresponds to one car. Created in CarList.
 */

public class Car implements ParkingAreaCallback, ScheduleCallback, ClusterItem, Comparable {

    private double time;
    private double distance;
    private long addressId;
    private long nextAvailability;
    private boolean available;
    private boolean bookable;
    private String address;
    private String cityName;
    private LatLng position;
    private int typeId;
    private int carId;
    private String type;
    private String modelName;
    private String brandName;
    private String photoUrl;
    private String carIdentification;
    private String locationName;
    private long favoriteId;
    private long favoriteSort;
    private ParkingArea parkingArea;
    private CarChangeListener listener;
    private CarSchedule schedule = new CarSchedule();

    public Car() {
    }

    public Car(JSONObject json) {
        parse(json);
    }

    /**
     * Returns the car address.
     *
     * @return address
     */

    public String getAddress() {
        return address;
    }

    /**
     * Returns only the street name from the address.
     *
     * @return street
     */

    public String getStreet() {
        // Assumes the address has a ", " separator. With no comma, indexOf gives -1 and the whole
        // address minus its first character comes back. A null address throws.
        return address.substring(address.indexOf(",") + 2);
    }

    /**
     * Returns true if the car is available for now.
     *
     * @return availability
     */

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Returns true if you can take this car later.
     *
     * @return bookable
     */

    public boolean isBookable() {
        return bookable;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    /**
     * Returns true if you cannot take this car later.
     *
     * @return not bookable
     */

    public boolean isNotBookable() {
        return !bookable;
    }

    /**
     * Returns the position in LatLng.
     *
     * @return position
     */

    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = new LatLng(position.latitude, position.longitude);
    }

    /**
     * Returns the id of the parking area address.
     *
     * @return addressId
     */

    public long getAddressId() {
        return addressId;
    }

    /**
     * Returns the car identification.
     *
     * @return carIdentification
     */

    public String getCarIdentification() {
        return carIdentification;
    }

    /**
     * Returns the brand name.
     *
     * @return brandName
     */

    public String getBrandName() {
        return brandName;
    }

    /**
     * Returns the model name.
     *
     * @return modelName
     */

    public String getModelName() {
        return modelName;
    }

    /**
     * Returns distance in meters from you to the car.
     *
     * @return distance
     */

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    /**
     * Returns the full name of the car, like, "VW Transporter".
     *
     * @return the name of the car
     */

    public String getFullName() {
        return brandName + " " + modelName;
    }

    /**
     * Returns the city name of the car.
     *
     * @return the city name
     */

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns the favorite id of the car.
     *
     * @return the favorite id
     */

    public long getFavoriteId() {
        return favoriteId;
    }

    /**
     * Returns descriptive string for distance and time.
     *
     * @return travel info
     */

    public String getTravelInfo() {

        String overallTime = "";

        if (time >= 60) {

            // Whole hours first, for example time 135 gives "2 Std., " and then "15 Min".
            overallTime += String.valueOf((int) time / 60) + " Std., ";
        }

        overallTime += String.valueOf((int) time % 60) + " Min - ";

        // At 1000 m and above the value is shown in kilometres with three decimals, for example
        // 1534 becomes "1.534 km" (the decimal sign depends on the default locale). Below that it
        // is shown in whole metres.
        String overallDistance = (distance >= 1000)
                ? String.format("%.3f", (float) distance / 1000) + " km"
                : String.valueOf((int) distance) + " m";

        return "ca. " + overallTime + overallDistance;
    }

    public void setListener(CarChangeListener listener) {

        this.listener = listener;

        // Registering a listener also starts the parking area address request with this car as the
        // callback. Until then parkingArea is null and getParkingAreaCoordinates throws.
        parkingArea = new ParkingArea();
        parkingArea.requestAddresses(this, "Car", String.valueOf(addressId));
    }

    public List<LatLng> getParkingAreaCoordinates() {

        return parkingArea.getCoordinates();
    }

    public CarState getAvailabilityState() {

        return (available) ? CarState.AVAILABLE : CarState.NOT_AVAILABLE;
    }

    public String describe() {

        String description = "";

        description += (available) ? "" + "Available " : "" + "Not available ";

        description += type + ", ";

        description += carIdentification + "\n";

        description += locationName + "\n";

        return description;
    }

    /**
     * Absent keys keep their previous or default values. A JSONException stops parsing at the
     * failing key, so fields after it stay unset, yet the car is still created.
     */
    private void parse(JSONObject json) {

        try {
            if (json.has("carId")) {
                carId = json.getInt("carId");
            }

            if (json.has("nextAvailability")) {
                nextAvailability = json.getLong("nextAvailability");
            }

            // lookup properties

            if (json.has("address")) {
                address = json.getString("address");
            }

            if (json.has("available")) {
                available = json.getBoolean("available");
            }

            if (json.has("bookable")) {
                bookable = json.getBoolean("bookable");
            }

            if (json.has("addressId")) {
                addressId = json.getLong("addressId");
            }

            if (json.has("carIdentification")) {
                carIdentification = json.getString("carIdentification");
            }

            if (json.has("time")) {
                time = json.getDouble("time");
            }

            if (json.has("distance")) {
                distance = json.getDouble("distance");
            }

            if (json.has("position")) {
                // A missing coordinate falls back to 0.0 instead of skipping the position.
                double lat = 0.0;
                double lon = 0.0;
                JSONObject coordinates = json.getJSONObject("position");
                if (coordinates.has("latitude")) {
                    lat = coordinates.getDouble("latitude");
                }
                if (coordinates.has("longitude")) {
                    lon = coordinates.getDouble("longitude");
                }
                position = new LatLng(lat, lon);
            }
            if (json.has("type")) {
                JSONObject type = json.getJSONObject("type");
                if (type.has("id")) {
                    typeId = type.getInt("id");
                }
                if (type.has("modelName")) {
                    modelName = type.getString("modelName");
                }
                if (type.has("brandName")) {
                    brandName = type.getString("brandName");
                }
                if (type.has("photoUrl")) {
                    photoUrl = type.getString("photoUrl");
                }
                if (type.has("type")) {
                    this.type = type.getString("type");
                }
                // cityName is read from the top-level object, but only when a "type" object is
                // present.
                if (json.has("cityName")) {
                    cityName = json.getString("cityName");
                }
            }

            if (json.has("favoriteId")) {
                favoriteId = json.getLong("favoriteId");
            } else {
                // default value
                favoriteId = 0;
            }

            if (json.has("favoriteSort")) {
                favoriteSort = json.getLong("favoriteSort");
            } else {
                // default value
                favoriteSort = 0;
            }

        } catch (JSONException e) {
            Log.d("Car", "Error from parsing ", e);
        }

        // locationName is always overwritten with this fixed text, even when parsing fails.
        locationName = "parking area name";
    }

    public void fetchSchedule() {
        schedule.loadSchedule(this, "Car", carId);
    }

    public void fetchSchedule(ScheduleCallback callback) {
        schedule.loadSchedule(callback, "Car", carId);
    }

    public CarSchedule getSchedule() {
        return schedule;
    }

    public boolean isFreeBetween(Date from, Date to) {
        return schedule.isAvailable(from, to);
    }

    /**
     * Called through ParkingAreaCallback. Nothing happens until setListener has supplied a
     * listener.
     */
    @Override
    public void notifyCarChanged() {

        if (listener != null) {
            listener.onCarChanged();
        }
    }

    public void onDeselected() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }

    /**
     * Orders cars by favoriteSort ascending; cars without the key sort as 0. Passing anything
     * other than a Car throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        Car other = (Car) another;
        return favoriteSort > other.favoriteSort ? 1 : favoriteSort < other.favoriteSort ? -1 : 0;
    }
}
