// Stand-in for Google Play services' fused location provider (not served): hands on to
// android.location.LocationManager (GPS and network providers, newest fix wins).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<g, LocationListener> listeners = new HashMap<g, LocationListener>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** getLastLocation(client) */
    public Location a(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        }
        return best;
    }

    /** requestLocationUpdates(client, request, listener) */
    public void a(GoogleApiClient client, LocationRequest request, final g listener) {
        a(client, listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.a(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, forward);
        LocationManager lm = manager(client);
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                lm.requestLocationUpdates(provider, request.fastestInterval, 0f, forward, Looper.getMainLooper());
            }
        }
    }

    /** removeLocationUpdates(client, listener) */
    public void a(GoogleApiClient client, g listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }
}
