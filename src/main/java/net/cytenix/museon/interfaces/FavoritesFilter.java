package net.cytenix.museon.interfaces;

/**
 * Callback saying whether only selected favorites should be shown.
 */
public interface FavoritesFilter {
    void onFavoritesFiltered(boolean onlySelected);
}
