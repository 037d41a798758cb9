// Stand-in for Google Maps (not usable here): GoogleMap.OnCameraChangeListener under its obfuscated name.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface j {
    void onCameraChange(CameraPosition position);
}
