/*
 * Hosts the places screen, which holds a map fragment and a list fragment in one layout and
 * switches between them with show/hide transactions driven by toolbar menu items. It also keeps
 * the filter state that the map side reads when it redraws markers: the category filter and the
 * favorites-only flag. A quiz sliding layer can be shown or hidden by callers, and its view tag
 * stores the ID of the point of interest whose quiz was last triggered. Back presses first close
 * an open quiz layer, then go to the map fragment, and only then finish the activity.
 */
package net.cytenix.museon.places;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.views.SlidingLayer;

public class PlacesActivity extends ToolbarActivity {

    private SlidingLayer mSlidingLayer;
    private ImageView mSlidingLayerIcon;
    /**
     * Null means no category filter, so the map side draws markers of every type.
     */
    private String mCurrentCategoryFilter = null;
    /**
     * Read when the map finishes loading, so the first marker pass honours the favorites-only
     * setting.
     */
    private boolean mOnlyFilterFavorites = false;

    /**
     * Cached in onCreateOptionsMenu and dereferenced without null checks in onOptionsItemSelected,
     * which depends on the menu having been inflated first.
     */
    private MenuItem mMapMenuItem;
    private MenuItem mListMenuItem;
    private MenuItem mSearchMenuItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);

        trackScreenView("Map screen");
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map, menu);
        mMapMenuItem = menu.findItem(R.id.menu_map);
        mListMenuItem = menu.findItem(R.id.menu_list);
        mSearchMenuItem = menu.findItem(R.id.menu_search);

        // The screen starts in map mode, so the map item and search are hidden and only the list
        // toggle shows.
        if (mMapMenuItem != null) {
            mMapMenuItem.setVisible(false);
            mSearchMenuItem.setVisible(false);
        }

        if (mSearchMenuItem != null) {
            SearchView searchView = ((SearchView) mSearchMenuItem.getActionView());
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Collapses the search field and applies the final query to the list;
                        // returning false leaves the SearchView's default submit handling in
                        // place.
                        mSearchMenuItem.collapseActionView();
                        getPlacesListFragment().onLettersTyped(query);

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Every keystroke re-filters the list, so results update while the user
                        // types.
                        getPlacesListFragment().onLettersTyped(newText);

                        return false;
                    }
                });
            }

        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // In list mode, the map toggle and search become visible, the list toggle hides, and
            // the two fragments swap.
            case R.id.menu_list:
                trackScreenView("Map list screen");
                mMapMenuItem.setVisible(true);
                mListMenuItem.setVisible(false);
                mSearchMenuItem.setVisible(true);

                hidePlacesMapFragment();
                showPlacesListFragment();
                return true;

            // This mirrors the list case, so search is only offered while the list is showing.
            case R.id.menu_map:
                trackScreenView("Map screen");
                mMapMenuItem.setVisible(false);
                mListMenuItem.setVisible(true);
                mSearchMenuItem.setVisible(false);

                hidePlacesListFragment();
                showPlacesMapFragment();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If the quiz sliding panel is visible and open, simply close it when pressing the back button
        if (isQuizSlidingPanelVisible() && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
            return;
        }

        // Map element has a custom back press behavior, deal with it there first
        if (getPlacesMapFragment().onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    private void setupViews() {
        // Set as back arrow
        setToolbarAsBackNavigation();

        mSlidingLayerIcon = (ImageView) findViewById(R.id.image_quiz_light_bulb);
        mSlidingLayer = (SlidingLayer) findViewById(R.id.sliding_layer_container);
        mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onOpened() {
                // The icon shows a close symbol while the layer is open and a lit bulb once it
                // closes.
                mSlidingLayerIcon.setImageResource(R.drawable.icn_close);
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onClosed() {
                mSlidingLayerIcon.setImageResource(R.drawable.icn_lightbulb_lighted);
            }
        });
    }

    public boolean getFilterOnlyFavorites() {
        return mOnlyFilterFavorites;
    }

    public void setFilterOnlyFavorites(boolean onlyFavorites) {
        mOnlyFilterFavorites = onlyFavorites;
    }

    public String getCategoryFilter() {
        return mCurrentCategoryFilter; // may be null.
    }

    public void setCategoryFilter(String category) {
        // if a category was provided, filter the marker list. Otherwise, show all poi markers
        mCurrentCategoryFilter = category;
    }

    private PlacesMapFragment getPlacesMapFragment() {
        // Both fragments are looked up by layout ID rather than created here, and they are hidden
        // or shown rather than replaced, so each keeps its state across toggles.
        return (PlacesMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_places_map);
    }

    private PlacesListFragment getPlacesListFragment() {
        return (PlacesListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_places_list);
    }

    private void hidePlacesMapFragment() {
        getSupportFragmentManager().beginTransaction().hide(getPlacesMapFragment()).commit();
    }

    private void showPlacesMapFragment() {
        getSupportFragmentManager().beginTransaction().show(getPlacesMapFragment()).commit();
    }

    private void hidePlacesListFragment() {
        getSupportFragmentManager().beginTransaction().hide(getPlacesListFragment()).commit();
    }

    private void showPlacesListFragment() {
        getSupportFragmentManager().beginTransaction().show(getPlacesListFragment()).commit();
    }

    @Override
    public void showFavoritePopup(boolean isFavorite) {
        super.showFavoritePopup(isFavorite);
    }

    public boolean isQuizSlidingPanelVisible() {
        return mSlidingLayer.getVisibility() == View.VISIBLE;
    }

    public void setQuizSlidingPanelVisibility(boolean visible) {
        mSlidingLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The triggered point-of-interest ID lives in the sliding layer's tag. With no tag set,
     * getPoiInfo returns -1, the same value used to reset it. After setPoiInfo(7), getPoiInfo
     * returns 7 until it is reset.
     */
    public void setPoiInfo(int poiID) {
        mSlidingLayer.setTag(poiID);
    }

    public int getPoiInfo() {
        return mSlidingLayer.getTag() != null ? (int) mSlidingLayer.getTag() : -1;
    }
}
