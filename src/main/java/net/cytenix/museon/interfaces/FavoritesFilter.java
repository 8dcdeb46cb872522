package net.cytenix.museon.interfaces;

/**
 * Callback saying whether only favorites should be shown.
 */
public interface FavoritesFilter {
    void onFavoritesFiltered(boolean onlyFavorites);
}
