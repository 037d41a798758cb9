// Stand-in for Google Play services' LocationServices (not served), obfuscated name: the API key and
// the fused provider, which hands on to android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class i {
    /** LocationServices.API */
    public static final Api a = new Api("LocationServices.API");

    /** LocationServices.FusedLocationApi */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    private i() {
    }
}
