/*
 * Callback receiving the category string chosen as a filter.
 */
package net.cytenix.museon.interfaces;

public interface CategoryFilter {
    void onCategoryFilterPressed(String category);
}
