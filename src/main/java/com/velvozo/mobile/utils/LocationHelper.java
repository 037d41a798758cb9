package com.velvozo.mobile.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.velvozo.mobile.VelvoZoApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

/**
 * Provides simplified access to device location utilities.
 */
public final class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {
    /**
     * Created on first use by getInstance(). It starts connecting to the API client at once.
     */
    private static LocationHelper instance = null;

    private GoogleApiClient client;
    private LocationRequest locationRequest;

    private Location lastLocation;

    /**
     * Private constructor, use {@link #getInstance()}.
     */
    private LocationHelper() {

    }

    /**
     * Gets singleton instance.
     *
     * @return instance
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
            // Called inside the synchronized getInstance(), so connect() runs only once per
            // process.
            instance.initialize();
        }

        return instance;
    }

    /**
     * Checks whether current device has GPS provider.
     *
     * @return {@code true} if current device has GPS provider, {@code false} otherwise
     */
    public static boolean hasGpsProvider() {
        LocationManager locationManager = (LocationManager) VelvoZoApplication.getGlobalContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);

    }

    /**
     * Checks whether device has GPS enabled or not.
     *
     * @return {@code true} if GPS provider is enabled,
     * {@code false} if GPS provider is not enabled or not supported
     */
    public static boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) VelvoZoApplication.getGlobalContext().getSystemService(Context.LOCATION_SERVICE);
        return hasGpsProvider() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Checks whether network provider is enabled or not.
     *
     * @return {@code true} if network provider is enabled, {@code false} otherwise
     */
    public static boolean isNetworkEnabled() {
        LocationManager locationManager = (LocationManager) VelvoZoApplication.getGlobalContext().getSystemService(Context.LOCATION_SERVICE);
        // Unlike isGpsEnabled(), this does not check for a null LocationManager.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void initialize() {
        // Stays null until onConnected() runs or the first update arrives.
        lastLocation = null;

        buildClient();
        createLocationRequest();
        client.connect();
    }

    /**
     * Builds the Google API client.
     */
    protected synchronized void buildClient() {
        client = new GoogleApiClient.Builder(VelvoZoApplication.getGlobalContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
    }

    /**
     * Configuring location request.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Sets the update interval to 30 s, with a fastest interval of 15 s.
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(15000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Starts subscription to location events.
     */
    public void requestLocationUpdates() {
        // Does nothing before the client connects; onConnected() subscribes by itself at that
        // point.
        if (client.isConnected()) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
        }
    }

    /**
     * Removes current location subscriptions.
     */
    public void removeLocationUpdates() {
        if (client.isConnected()) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
    }

    /**
     * Gets last updated location.
     *
     * @return current device location
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known location may be null, for example when the device has no fix yet.
        lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(client);
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A null update never replaces the last known location.
        if (location != null) {
            lastLocation = location;
        }
    }
}
