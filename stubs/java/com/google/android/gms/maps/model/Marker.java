/* Stand-in for Google Maps of Google Play services (not served here, and it draws through the phone):
 * the map keeps its markers, lines and camera in memory and calls the app's callbacks as a real map does. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String mId;
    private final String mTitle;
    private BitmapDescriptor mIcon;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
