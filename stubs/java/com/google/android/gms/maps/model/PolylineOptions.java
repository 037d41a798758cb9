/* Stand-in for Google Maps' PolylineOptions (the Maps SDK can't be had here). */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
}
