/*
 * Callbacks for a favorite toggle with its state, and a clicked place.
 */
package net.cytenix.museon.interfaces;

import net.cytenix.museon.models.PointOfInterestModel;

public interface PlaceListener {
    void onFavoriteClicked(boolean isFavorite);

    void onPlaceClicked(PointOfInterestModel place);
}
