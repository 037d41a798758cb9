package com.velvozo.mobile.utils;

import android.text.format.Time;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Each constructor sets only the fields needed for its type. The rest keep Java defaults: null, 0
 * or false.
 */
public class RouteSegment {
    private int type;
    private int index;
    private Time start;
    private Time end;
    private PolylineOptions polyline;
    private int color;
    private String label;
    private long duration;
    private boolean active;

    public RouteSegment(int type) {
        this.type = type;
    }
    /**
     * The Time objects are stored as passed in, so changes made to them by the caller show up
     * here.
     */
    public RouteSegment(int type, Time start, Time end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }
    public RouteSegment(int type, int index, Time start, Time end, long duration, boolean active){
        this.type = type;
        this.index = index;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.active = active;
    }
    /**
     * The polyline options are stored as passed in, with the colour kept separately.
     */
    public RouteSegment(int type, PolylineOptions polyline, int color) {
        this.type = type;
        this.polyline = polyline;
        this.color = color;
    }
    public RouteSegment(int type, int index) {
        this.type = type;
        this.index = index;
    }
    public RouteSegment(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public Time getStart() {
        return start;
    }

    public Time getEnd() {
        return end;
    }

    public PolylineOptions getPolyline() {
        return polyline;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isActive() {
        return active;
    }
}
