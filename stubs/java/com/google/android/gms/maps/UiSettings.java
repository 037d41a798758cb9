// Stand-in for Google Maps (not usable here): the map's UI switches. The stand-in map draws no
// controls, so the two switches the app turns off are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean first = true;
    private boolean second = true;

    public void a(boolean enabled) {
        first = enabled;
    }

    public void b(boolean enabled) {
        second = enabled;
    }
}
