/*
 * Event payload whose int type tells a receiver which other fields were filled in. Each
 * constructor sets type plus one group of fields. Everything a constructor skips keeps the Java
 * default of 0, null or false, so getters for unset fields return those defaults rather than
 * failing.
 */
package com.velvozo.mobile.utils;

import android.text.format.Time;

import com.google.android.gms.maps.model.PolylineOptions;

public class BusEvent {
    private int type;
    private int index;
    private Time start;
    private Time end;
    private PolylineOptions polyline;
    private int mode;
    private String message;
    private long carId;
    private boolean editing;

    public BusEvent(int type) {
        this.type = type;
    }
    public BusEvent(int type, Time start, Time end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }
    /**
     * Full booking variant: index, date range, car id and the editing flag travel together.
     */
    public BusEvent(int type, int index, Time start, Time end, long carId, boolean editing){
        this.type = type;
        this.index = index;
        this.start = start;
        this.end = end;
        this.carId = carId;
        this.editing = editing;
    }
    /**
     * The polyline options are stored as passed in, with the map mode kept separately.
     */
    public BusEvent(int type, PolylineOptions polyline, int mode) {
        this.type = type;
        this.polyline = polyline;
        this.mode = mode;
    }
    /**
     * Index-only variant; start, end, polyline and message stay null.
     */
    public BusEvent(int type, int index) {
        this.type = type;
        this.index = index;
    }
    /**
     * Message-only variant; getIndex returns 0 here, which a receiver cannot tell apart from a
     * real index 0.
     */
    public BusEvent(int type, String message) {
        this.type = type;
        this.message = message;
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

    public int getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }

    public long getCarId() {
        return carId;
    }

    public boolean isEditing() {
        return editing;
    }
}
