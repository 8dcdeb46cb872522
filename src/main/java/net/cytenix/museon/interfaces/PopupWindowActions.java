/*
 * Callbacks for a popup click, which passes a route, and its close button.
 */
package net.cytenix.museon.interfaces;

import net.cytenix.museon.models.RouteModel;

public interface PopupWindowActions {
    void onPopupClicked(RouteModel route);

    void onPopupCloseButtonClicked();
}
