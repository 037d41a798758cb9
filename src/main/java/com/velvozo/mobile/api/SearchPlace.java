package com.velvozo.mobile.api;

import com.google.android.gms.maps.model.LatLng;

/**
 * Search result. Location starts null and is set later through setLocation.
 */
public class SearchPlace {

    private String name;
    private String address;
    private LatLng location;

    public SearchPlace() {
        this.name = null;
        this.location = null;
        this.address = null;
    }

    /**
     * Location stays null until resolved, so callers must check for it.
     */
    public SearchPlace(String name, String address) {
        this.name = name;
        this.address = address;
        this.location = null;
    }

    public String getAddress() {
        return this.address;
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
