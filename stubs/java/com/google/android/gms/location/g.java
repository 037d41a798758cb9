// Stand-in for Google Play services' fused location (not served): LocationListener, obfuscated name.
package com.google.android.gms.location;

import android.location.Location;

public interface g {
    /** onLocationChanged */
    void a(Location location);
}
