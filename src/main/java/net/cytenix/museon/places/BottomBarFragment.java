/*
 * Controls the bottom bar of the places screen: a routes button and a favourites toggle that can
 * swap out for a horizontal list of routes plus a show-menu button. The routes button opens the
 * list. The show-menu button closes it again, which also closes the parent map fragment's route
 * popup, rebuilds the routes adapter to drop any selection, and tells the Actions callback that
 * the filters changed. Route picks from the adapter pass through onRouteSelected to the
 * RouteFilter set from outside. Favourites toggles go to both the host activity and the
 * FavoritesFilter. All three callbacks must be set before the user taps, since they are used
 * without null checks.
 */
package net.cytenix.museon.places;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.CategoryFilter;
import net.cytenix.museon.interfaces.FavoritesFilter;
import net.cytenix.museon.interfaces.RouteFilter;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.views.CheckableImageButton;
import net.cytenix.museon.views.horizontallistview.HListView;

public class BottomBarFragment extends Fragment implements View.OnClickListener, CategoryFilter, RouteFilter {

    private Actions mActions;
    private RouteFilter mRouteFilter;
    private FavoritesFilter mFavoritesFilter;

    private ImageButton mViewRoutesButton;
    private CheckableImageButton mViewFavoritesButton;
    private ImageButton mViewShowMenuButton;
    private HListView mRoutesListView;

    private BottomBarAdapter mRoutesAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_info, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the bar drops the favourites filter on the activity; mFavoritesFilter is not
        // told.
        super.onHiddenChanged(hidden);
        if (hidden) {
            mViewFavoritesButton.setChecked(false);
            getParentActivity().setFilterOnlyFavorites(false);
        }
    }

    public void setup(View view) {
        mViewRoutesButton = (ImageButton) view.findViewById(R.id.routesButton);
        mViewFavoritesButton = (CheckableImageButton) view.findViewById(R.id.favouritesButton);
        mViewShowMenuButton = (ImageButton) view.findViewById(R.id.showMenuButton);
        mRoutesListView = (HListView) view.findViewById(R.id.routesListview);

        // Must run after mRoutesListView is found, because createRoutesAdapter attaches the
        // adapter to it.
        createRoutesAdapter();

        mViewRoutesButton.setOnClickListener(this);
        mViewFavoritesButton.setOnClickListener(this);
        mViewShowMenuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.routesButton:
                // Returning skips the closing block after the switch, so opening the list never
                // closes it again straight away.
                buttonBarAnimation(true, mRoutesListView, true);
                return;
            case R.id.favouritesButton:
                // Show a warning if there are no favourites
                if (DataManager.getInstance(getContext()).getPointOfInterests(true).size() == 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setMessage(R.string.error_no_favorites);
                    alert.show();
                    // Break rather than return leads to the closing check below, with the filter
                    // state unchanged.
                    break;
                }
                if (mViewFavoritesButton.isChecked()) {
                    mViewFavoritesButton.setChecked(false);
                } else {
                    mViewFavoritesButton.setChecked(true);
                }

                // The activity gets the flag first, then the filter callback, both from the
                // button's new checked state.
                getParentActivity().setFilterOnlyFavorites(mViewFavoritesButton.isChecked());
                mFavoritesFilter.onFavoritesFiltered(mViewFavoritesButton.isChecked());
                break;
            case R.id.showMenuButton:
                // Does nothing by itself; the work happens in the closing block after the switch.
                break;
            default:
                return;
        }

        // Runs only while the routes list is showing; the favourites paths normally skip it, since
        // the favourites button is hidden while the list is open. The cast on the next line throws
        // if this fragment is not nested in a PlacesMapFragment.
        if (mRoutesListView.getVisibility() == View.VISIBLE) {
            ((PlacesMapFragment) getParentFragment()).closeRoutePopup();
            // A new adapter starts with no route selected and the favourites toggle is cleared, so
            // the filter state is reset before the Actions callback hears about it.
            restartAdapters();
            mActions.onFiltersChanged();
            buttonBarAnimation(false, mRoutesListView, true);
        }
    }

    @Override
    public void onCategoryFilterPressed(String title) {
        // Not used
    }

    @Override
    public void onRouteSelected(RouteModel route) {
        // Relays the adapter's pick, a route or null when deselected, to the outside listener.
        mRouteFilter.onRouteSelected(route);
    }

    /**
     * Visibility changes right after each animation starts, not when it ends. When animateOut
     * is false, only the fade-outs are skipped and the views are still hidden.
     */
    private void buttonBarAnimation(boolean chooseRouteIsSelected, HListView list, boolean animateOut) {
        // The true branch opens the list; the false branch restores both buttons and hides the
        // list and the show-menu button.
        if (chooseRouteIsSelected) {
            YoYo.with(Techniques.FadeOutLeft)
                    .duration(500)
                    .playOn(mViewRoutesButton);
            mViewRoutesButton.setVisibility(View.GONE);

            YoYo.with(Techniques.FadeOutLeft)
                    .duration(500)
                    .playOn(mViewFavoritesButton);
            mViewFavoritesButton.setVisibility(View.GONE);

            YoYo.with(Techniques.FadeIn)
                    .duration(500)
                    .playOn(list);
            list.setVisibility(View.VISIBLE);

            YoYo.with(Techniques.Pulse)
                    .duration(500)
                    .playOn(mViewShowMenuButton);
            mViewShowMenuButton.setVisibility(View.VISIBLE);
        } else {
            YoYo.with(Techniques.FadeInLeft)
                    .duration(500)
                    .playOn(mViewRoutesButton);
            mViewRoutesButton.setVisibility(View.VISIBLE);

            YoYo.with(Techniques.FadeInLeft)
                    .duration(500)
                    .playOn(mViewFavoritesButton);
            mViewFavoritesButton.setVisibility(View.VISIBLE);

            if (animateOut) {
                YoYo.with(Techniques.FadeOut).duration(500).playOn(list);
            }
            list.setVisibility(View.GONE);

            if (animateOut) {
                YoYo.with(Techniques.FadeOut).duration(500).playOn(mViewShowMenuButton);
            }
            mViewShowMenuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also unchecks the favourites button without telling the activity or mFavoritesFilter.
     */
    public void restartAdapters() {
        createRoutesAdapter();
        mViewFavoritesButton.setChecked(false);
    }

    public void setActionsCallback(Actions callback) {
        mActions = callback;
    }

    public void setRouteFilter(RouteFilter callback) {
        mRouteFilter = callback;
    }

    public void setFavoritesFilter(FavoritesFilter callback) {
        mFavoritesFilter = callback;
    }

    public void hideRouteButton() {
        // A later close of the routes list makes this button visible again, since
        // buttonBarAnimation's closing branch shows it in every case.
        mViewRoutesButton.setVisibility(View.GONE);
    }

    public void showRouteButton() {
        mViewRoutesButton.setVisibility(View.VISIBLE);
    }

    private void createRoutesAdapter() {
        // Passing this as the RouteFilter makes onRouteSelected here receive the adapter's picks;
        // a fresh adapter also resets the selection to none.
        mRoutesAdapter = new BottomBarAdapter(getContext(), BottomBarAdapter.TYPE_ROUTES, DataManager.getInstance(getContext()).getRoutes(), (RouteFilter) this);
        mRoutesListView.setAdapter(mRoutesAdapter);
    }

    private PlacesActivity getParentActivity() {
        return (PlacesActivity) getActivity();
    }

    /**
     * Implemented by the host of this bar, to react after the routes list closes and the filters
     * are reset.
     */
    public interface Actions {
        void onFiltersChanged();
    }
}
