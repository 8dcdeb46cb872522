/* Stand-in for Google Maps of Google Play services (not served here, and it draws through the phone):
 * the map keeps its markers, lines and camera in memory and calls the app's callbacks as a real map does. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
