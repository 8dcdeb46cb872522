/*
 * Observer notified with a new location, which may be null.
 */
package net.cytenix.museon.interfaces;

import android.location.Location;
import android.support.annotation.Nullable;

public interface LocationObserver extends Observer {
    void onLocationChange(@Nullable Location loc);
}
