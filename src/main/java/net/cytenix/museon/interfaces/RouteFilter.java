/*
 * Callback receiving the route that was selected.
 */
package net.cytenix.museon.interfaces;

import net.cytenix.museon.models.RouteModel;

public interface RouteFilter {
    void onRouteSelected(RouteModel route);
}
