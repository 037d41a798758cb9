/*
 * Holds a place suggestion's name and place ID. The location starts null and is filled in later
 * through setLocation. The no-argument constructor leaves all three fields null.
 */
package com.velvozo.mobile.api;

import com.google.android.gms.maps.model.LatLng;

public class SearchPlace {

    private String name;
    private String placeId;
    private LatLng location;

    public SearchPlace() {
        this.name = null;
        this.location = null;
        this.placeId = null;
    }

    public SearchPlace(String name, String placeId) {
        this.name = name;
        this.placeId = placeId;
        this.location = null;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }
}
