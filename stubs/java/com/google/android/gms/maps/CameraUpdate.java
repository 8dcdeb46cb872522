/* Stand-in for Google Maps of Google Play services (not served here, and it draws through the phone):
 * the map keeps its markers, lines and camera in memory and calls the app's callbacks as a real map does. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng mTarget;

    CameraUpdate(LatLng target) {
        mTarget = target;
    }

    LatLng getTarget() {
        return mTarget;
    }
}
