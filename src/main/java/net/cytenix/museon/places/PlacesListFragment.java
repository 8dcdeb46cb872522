/*
 * Shows places as a list: setup loads points of interest from DataManager, narrowed by the parent
 * PlacesActivity's category and favorites filters. When a last known location exists, setup gives
 * each point a walking-minute count and sorts the points nearest first before filling
 * PlacesListAdapter. After that the fragment reacts to callbacks for row clicks, favorite clicks,
 * the favorites toggle and typed search letters. Every parent lookup casts getActivity() to
 * PlacesActivity, so the fragment must be attached to one.
 */
package net.cytenix.museon.places;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cytenix.museon.Constants;
import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.FavoritesFilter;
import net.cytenix.museon.interfaces.PlaceListener;
import net.cytenix.museon.interfaces.SearchListener;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.opinions.PoiDetailActivity;

public class PlacesListFragment extends Fragment implements PlaceListener,
        FavoritesFilter,
        SearchListener {

    private ListView mViewListView;
    private TextView mViewListViewEmpty;
    /**
     * Created in setup, which runs from onCreateView; every callback below uses it, so none of
     * them may run before the view exists.
     */
    private PlacesListAdapter mAdapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places_list, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onPlaceClicked(PointOfInterestModel poi) {
        // The distance to the user is computed again at click time rather than taken from the
        // walking minutes set in setup.
        float distanceTo = LocationHelper.getInstance().calculateDistanceToUser(poi.getLat(), poi.getLon());
        startActivity(PoiDetailActivity.getStartIntent(getContext(), poi.getPoiID(), distanceTo));
    }

    @Override
    public void onFavoriteClicked(boolean isFavorite) {
        getParentActivity().showFavoritePopup(isFavorite);
    }

    @Override
    public void onFavoritesFiltered(boolean onlyFavorites) {
        // Rebuilds the list from the current category filter, but the new list is added unsorted:
        // the walking-minute ordering from setup is not repeated here.
        mAdapter.addAll(
                getPoiList(getParentActivity().getCategoryFilter(), onlyFavorites)
        );
    }

    @Override
    public void onLettersTyped(String letters) {
        // Android's Filter runs asynchronously, so the visible rows change only after this
        // returns.
        mAdapter.getFilter().filter(letters);
    }

    private void setup(View view) {
        mViewListView = (ListView) view.findViewById(R.id.placesListView);
        mViewListViewEmpty = (TextView) view.findViewById(R.id.emptyList);
        mAdapter = new PlacesListAdapter(getContext(), R.layout.list_item_place, this);

        mViewListView.setEmptyView(mViewListViewEmpty);

        List<PointOfInterestModel> poiList = getPoiList(getParentActivity().getCategoryFilter(),
                getParentActivity().getFilterOnlyFavorites());
        Location lastKnownLocation = LocationHelper.getInstance().getLastKnownLocation(getContext());

        if (lastKnownLocation != null) {
            // Set the minutes walking, to be able to order the result
            MuseonApplication.showLoaderDialog(getActivity().getSupportFragmentManager(), false);
            List<PointOfInterestModel> orderedPoiList = new ArrayList<>();
            for (PointOfInterestModel poi : poiList) {
                // Math.round of the distance in metres over the metres walked per minute: a point
                // 2.4 times that distance away gets 2 minutes, and 2.5 times gets 3.
                poi.setMinuteWalk(Math.round(poi.getLocation().distanceTo(lastKnownLocation)
                        / Constants.PERSON_ONE_MINUTE_WALKING_METERS));
                orderedPoiList.add(poi);
            }
            Collections.sort(orderedPoiList, new Comparator<PointOfInterestModel>() {
                @Override
                public int compare(PointOfInterestModel lhs, PointOfInterestModel rhs) {
                    // Ascending by minutes, so the nearest places come first; Collections.sort is
                    // stable, so ties keep the order in which getPoiList returned them.
                    return lhs.getMinuteWalk() - rhs.getMinuteWalk();
                }
            });
            mAdapter.addAll(orderedPoiList);
            MuseonApplication.hideLoaderDialog(true);
        } else {
            // Without a location no minutes are set, and the list keeps the order given by
            // getPoiList.
            mAdapter.addAll(poiList);
        }

        mViewListView.setAdapter(mAdapter);

        // Registers this fragment as the bottom bar's favorites filter, so the bar's toggle ends
        // in onFavoritesFiltered.
        getBottomBarFragment().setFavoritesFilter(this);
        getBottomBarFragment().hideRouteButton();
    }

    private List<PointOfInterestModel> getPoiList(String category, boolean onlyFavorites) {
        List<PointOfInterestModel> poiList;
        // A null category keeps every point; otherwise only points whose type equals the category
        // exactly are kept, so "museum" drops a point of type "Museum".
        if (category == null) {
            poiList = DataManager.getInstance(getContext()).getPointOfInterests(onlyFavorites);
        } else {
            poiList = new ArrayList<>();
            for (PointOfInterestModel pointOfInterestModel : DataManager.getInstance(getContext()).getPointOfInterests(onlyFavorites)) {
                if (pointOfInterestModel.getType().equals(category)) {
                    poiList.add(pointOfInterestModel);
                }
            }
        }
        return poiList;
    }

    private BottomBarFragment getBottomBarFragment() {
        return (BottomBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_bottom_bar);
    }

    private PlacesActivity getParentActivity() {
        return (PlacesActivity) getActivity();
    }
}
