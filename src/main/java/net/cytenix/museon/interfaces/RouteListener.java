/*
 * Callbacks reporting either the places and map polyline options built for a route, or that
 * building them failed.
 */
package net.cytenix.museon.interfaces;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import net.cytenix.museon.models.PointOfInterestModel;

public interface RouteListener {
    void onRoutePolylineCreated(
            List<PointOfInterestModel> places,
            List<PolylineOptions> lines
    );

    void onRoutePolyLineFailed();
}
