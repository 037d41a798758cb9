// Stand-in for android-maps-utils (Google Maps isn't usable here): an item the cluster manager places.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
