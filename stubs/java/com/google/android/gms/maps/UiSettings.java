/* Stand-in for Google Maps of Google Play services (not served here, and it draws through the phone):
 * the map keeps its markers, lines and camera in memory and calls the app's callbacks as a real map does. */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
