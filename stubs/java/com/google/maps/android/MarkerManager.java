// Stand-in for android-maps-utils (Google Maps isn't usable here): splits one map's markers into
// collections, each with its own info window adapter and click listener.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.i;
import com.google.android.gms.maps.m;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MarkerManager implements i, m {
    private final c_2 map;
    private final Map<Marker, Collection> owners = new HashMap<Marker, Collection>();

    public MarkerManager(c_2 map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    public View a(Marker marker) {
        Collection c = owners.get(marker);
        return c != null && c.infoWindowAdapter != null ? c.infoWindowAdapter.a(marker) : null;
    }

    @Override
    public View b(Marker marker) {
        Collection c = owners.get(marker);
        return c != null && c.infoWindowAdapter != null ? c.infoWindowAdapter.b(marker) : null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Collection c = owners.get(marker);
        return c != null && c.markerClickListener != null && c.markerClickListener.onMarkerClick(marker);
    }

    public class Collection {
        private final Set<Marker> markers = new HashSet<Marker>();
        private i infoWindowAdapter;
        private m markerClickListener;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.a(options);
            markers.add(marker);
            owners.put(marker, this);
            return marker;
        }

        public void remove(Marker marker) {
            if (markers.remove(marker)) {
                owners.remove(marker);
                marker.remove();
            }
        }

        public void clear() {
            for (Marker marker : new HashSet<Marker>(markers)) {
                remove(marker);
            }
        }

        /** setOnInfoWindowAdapter */
        public void a(i adapter) {
            infoWindowAdapter = adapter;
        }

        public void setOnMarkerClickListener(m listener) {
            markerClickListener = listener;
        }
    }
}
