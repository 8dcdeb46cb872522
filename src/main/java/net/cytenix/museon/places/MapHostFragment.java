package net.cytenix.museon.places;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.FavoritesFilter;
import net.cytenix.museon.interfaces.LocationObserver;
import net.cytenix.museon.interfaces.PopupWindowActions;
import net.cytenix.museon.interfaces.RouteFilter;
import net.cytenix.museon.interfaces.RouteListener;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.managers.RouteManager;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.opinions.OpinionsActivity;
import net.cytenix.museon.opinions.QuestionFragment;

/**
 * Map page inside PlacesMapFragment: draws POI pins for the current category, favorites or route
 * selection, tracks the selected pin, and opens a POI's quiz when the user comes near it.
 */
public class MapHostFragment extends BaseMapFragment implements LocationObserver,
        GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, RouteFilter, FavoritesFilter, BottomBarFragment.Actions, PopupWindowActions, RouteListener {

    // member vars
    private List<Marker> mMarkerList;
    /**
     * Parallel to mMarkerList: index i of one belongs to index i of the other. drawMarkers fills
     * both in the same order and onMarkerClick relies on that pairing.
     */
    private ArrayList<PointOfInterestModel> mPoiList;

    private PointOfInterestModel mSelectedPoi;
    private Marker mSelectedMarker;

    /**
     * Set once the first location update arrives while the map exists. Until then onStart asks for
     * the location again.
     */
    private boolean mIsLocationSet = false; // becomes true when the location is obtained

    // type suffixes used to pick pin icons by poi type
    private static String TYPE_EVENT = "Event";
    private static String TYPE_LOCATION = "Location";
    private static String TYPE_PERSON = "Person";
    private RouteManager mRouteManager;
    /**
     * Proximity radius in meters, the unit Location.distanceTo returns, for triggering a POI
     * question.
     */
    private static int USER_LOCATION_POI_CHECK = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMarkerList = new ArrayList<>();
        mPoiList = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((PlacesMapFragment) getParentFragment()).getBottomBarFragment().setFavoritesFilter(this);
        ((PlacesMapFragment) getParentFragment()).getBottomBarFragment().setRouteFilter(this);
        ((PlacesMapFragment) getParentFragment()).getBottomBarFragment().setActionsCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        LocationHelper.getInstance().register(this);
        // Without a map there is nothing to act on. Once a location has been received it is not
        // requested again on restart.
        if (mGoogleMap != null && !mIsLocationSet) {
            requestUserLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the register call in onStart, so no updates arrive while the fragment is
        // stopped.
        LocationHelper.getInstance().unregister(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // if activity is finishing or destroyed, return.
        if (isActivityFinishing()) {
            // Returns before super.onMapReady, so none of the map setup below runs for a closing
            // activity.
            return;
        }

        super.onMapReady(googleMap);

        // padding so controls and the Google logo will not be hidden below the bottom bar
        int bottomBarHeightPx = getResources().getDimensionPixelSize(R.dimen.map_bottom_bar_size);
        mGoogleMap.setPadding(0, 0, 0, bottomBarHeightPx);

        // disable Google's +/- zoom buttons
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // disable Google's location button
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Markers are drawn in onMapLoaded rather than here, so the camera bounds animation runs
        // on a loaded map.
        mGoogleMap.setOnMapLoadedCallback(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapLoaded() {
        boolean filterOnlyFavorites = ((PlacesActivity) getActivity()).getFilterOnlyFavorites();
        drawMarkers(((PlacesActivity) getActivity()).getCategoryFilter(), null, filterOnlyFavorites);
    }

    @Override
    public void onLocationChange(@Nullable final Location location) {
        // Updates before the map is ready are dropped and mIsLocationSet stays false, so onStart
        // will request again.
        if (mGoogleMap == null) return;
        if (location != null) {
            LocationHelper.saveLastKnownLocation(getContext(), location.getLatitude(), location.getLongitude());
            checkProximityToPois(location);
        }
        mIsLocationSet = true;
    }

    /**
     * Map tap listener, used for hiding the popup window (even if no tag was clicked)
     *
     * @param latlng Tapped location
     */
    @Override
    public void onMapClick(LatLng latlng) {
        // close the route popup and the detail popup
        ((PlacesMapFragment) getParentFragment()).closeRoutePopup();
        ((PlacesMapFragment) getParentFragment()).hidePopupDetail();
        // if a pin was selected, reset it
        if (mSelectedPoi != null) {
            // mSelectedMarker is always assigned together with mSelectedPoi in onMarkerClick, so
            // it is non-null here.
            mSelectedMarker.setIcon(getIconByType(mSelectedPoi.getType(), false));
            mSelectedMarker = null;
            mSelectedPoi = null;
        }
    }

    /*
    * Map tag listener (Google uses 'markers' internally)
    *
    * */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // find out which POI was clicked
        for (int i = 0; i < mPoiList.size(); i++) {
            PointOfInterestModel poi = mPoiList.get(i);
            Marker tempMarker = mMarkerList.get(i);
            // deselect previously selected pin (if any)
            tempMarker.setIcon(getIconByType(poi.getType(), false));

            if (marker.getId().equals(poi.getMarkerId())) {
                mSelectedPoi = poi;
                mSelectedMarker = tempMarker;
                // mark selected pin
                marker.setIcon(getIconByType(poi.getType(), true));

                ((PlacesMapFragment) getParentFragment()).showPopupDetail(poi);
            }
        }
        // Returning true consumes the click, so the map's default behavior (info window and camera
        // move) does not run.
        return true;
    }

    /*
   * Show filtered POI markers on the map
   * */
    @Override
    public void onFavoritesFiltered(boolean onlyFavorites) {
        // Removes old markers and any route polylines before the redraw.
        mGoogleMap.clear();
        drawMarkers(((PlacesActivity) getActivity()).getCategoryFilter(), null, onlyFavorites);

    }

    @Override
    public void onRouteSelected(RouteModel routeObject) {
        if (routeObject != null) {
            ((PlacesMapFragment) getParentFragment()).showRoutePopup(routeObject, this);
        } else {
            ((PlacesMapFragment) getParentFragment()).closeRoutePopup();
        }

    }

    /*
    * Load the route so it can be drawn on top of the map
    * */
    @Override
    public void onPopupClicked(RouteModel routeBaseInfo) {
        // The loader stays up until onRoutePolylineCreated or onRoutePolyLineFailed hides it.
        MuseonApplication.showLoaderDialog(getActivity().getSupportFragmentManager(), false);
        ((PlacesMapFragment) getParentFragment()).closeRoutePopup();
        mRouteManager = new RouteManager(getContext());

        mRouteManager.getRoutes(routeBaseInfo.getRouteID(), this);
    }


    @Override
    public void onPopupCloseButtonClicked() {
        ((PlacesMapFragment) getParentFragment()).closeRoutePopup();
        ((PlacesMapFragment) getParentFragment()).getBottomBarFragment().restartAdapters();
    }

    @Override
    public void onFiltersChanged() {
        mGoogleMap.clear();
        // Redraws with the activity's category but without the favorites-only restriction.
        drawMarkers(((PlacesActivity) getActivity()).getCategoryFilter(), null, false);
    }

    /*
    * Draws the loaded route on the map: the lines between pois and the pois of that route
    *
    * @param routePoiList - list of POI that are included in this route
    * @param polylineList - lines to draw between the pois
    * */
    @Override
    public void onRoutePolylineCreated(List<PointOfInterestModel> routePoiList, List<PolylineOptions> polylineList) {
        // Clears the category markers so only the route's lines and POIs remain visible.
        mGoogleMap.clear();

        MuseonApplication.hideLoaderDialog(true);
        for (PolylineOptions polyline : polylineList) {
            mGoogleMap.addPolyline(polyline);
        }
        // Passing a list bypasses DataManager and ignores both the category and favorites filters.
        drawMarkers(null, routePoiList, false);
    }

    @Override
    public void onRoutePolyLineFailed() {
        MuseonApplication.hideLoaderDialog(true);
        Toast.makeText(getActivity(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
        ((PlacesMapFragment) getParentFragment()).getBottomBarFragment().restartAdapters();
    }


    /*
    * Draw pois on the map. Can accept POI list, used for routes
    * */
    private void drawMarkers(@Nullable String filterByType, @Nullable List<PointOfInterestModel> poiFilteredList, boolean onlyFavorites) {
        // Both lists are cleared together to keep them index-aligned.
        mMarkerList.clear();
        mPoiList.clear();

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        // Create a list of POI objects to use for drawing their markers
        List<PointOfInterestModel> poiFilteredArrayList = new ArrayList<>();

        // check if a POI list was provided, or we should use the text categories
        if (poiFilteredList != null) {
            poiFilteredArrayList.addAll(poiFilteredList);
        } else {
            // Filter only POI elements that match the given filter
            poiFilteredArrayList = DataManager.getInstance(getContext()).getPointOfInterests(onlyFavorites);

            if (filterByType != null) {
                List<PointOfInterestModel> poiTempFilteredList = new ArrayList<>();
                for (PointOfInterestModel poiModel : poiFilteredArrayList) {
                    // Exact type match, unlike getIconByType, which matches by suffix.
                    if (poiModel.getType().equals(filterByType)) poiTempFilteredList.add(poiModel);
                }
                poiFilteredArrayList = poiTempFilteredList;
            }
        }

        // draw accepted POI markers on map
        for (PointOfInterestModel poiModel : poiFilteredArrayList) {
            Marker poiMarker = mGoogleMap.addMarker(
                    new MarkerOptions()
                            .position(poiModel.getPosition())
                            .icon(getIconByType(poiModel.getType(), false))
                            .title(poiModel.getTitle())
            );
            // The marker id is stored on the model so onMarkerClick can map a tapped marker back
            // to its POI.
            poiModel.setMarkerId(poiMarker.getId());
            mMarkerList.add(poiMarker);
            mPoiList.add(poiModel);
            bounds.include(poiModel.getPosition());
        }
        // include current location to the bounds to be calculated
        Location lastKnown = LocationHelper.getInstance().getLastKnownLocation(getContext());
        // The user's last known position is always in the bounds, so the camera frames the user
        // together with the pins.
        bounds.include(new LatLng(lastKnown.getLatitude(), lastKnown.getLongitude()));
        // adjust view to view all markers
        if (mPoiList.size() > 0) {
            LatLngBounds latLngBounds = bounds.build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100), 700, null);
        }
    }

    /**
     * Chooses the pin by type suffix. An unknown type gets the unselected event pin even when
     * selected is true.
     */
    private BitmapDescriptor getIconByType(String name, boolean selected) {
        // Safety in case the POI is neither of the expected types
        int resId = R.drawable.icn_pin_event;

        if (name.endsWith(TYPE_EVENT)) {
            resId = selected ? R.drawable.icn_pin_event_pressed : R.drawable.icn_pin_event;
        } else if (name.endsWith(TYPE_LOCATION)) {
            resId = selected ? R.drawable.icn_pin_location_pressed : R.drawable.icn_pin_location;
        } else if (name.endsWith(TYPE_PERSON)) {
            resId = selected ? R.drawable.icn_pin_person_pressed : R.drawable.icn_pin_person;
        }

        return BitmapDescriptorFactory.fromResource(resId);
    }

    @Nullable
    public PointOfInterestModel getSelectedPoi() {
        return mSelectedPoi;
    }

    /*
    * Loop through all pois and check for proximity
    * */
    private void checkProximityToPois(Location currentUserLocation) {
        // Loop through current POIs and collect the ones with a question that are near the user
        List<PointOfInterestModel> nearestPoisToUser = new ArrayList<>();

        for (PointOfInterestModel poi : mPoiList) {
            // Only POIs within 200 m that have a question count. A question id of -1 means none.
            if (poi.getLocation().distanceTo(currentUserLocation) <= USER_LOCATION_POI_CHECK) {
                if (poi.getQuestionID() != -1)
                    nearestPoisToUser.add(poi);
            }
        }

        // Only the nearest candidate triggers. It fires once while the user stays in range,
        // because its id is stored in the activity. Leaving every radius resets the id to -1, so
        // re-entering fires again.
        if (nearestPoisToUser.size() > 0) {

            // Sort Pois by distance from user - ascending order
            Collections.sort(nearestPoisToUser, new Comparator<PointOfInterestModel>() {
                @Override
                public int compare(PointOfInterestModel item1, PointOfInterestModel item2) {
                    // Distances are truncated to whole meters before subtracting, so 12.3 m and
                    // 12.9 m compare equal. Collections.sort is stable, so such ties keep their
                    // drawing order.
                    return (int) item1.getLocation().distanceTo(currentUserLocation) - (int) item2.getLocation().distanceTo(currentUserLocation);
                }
            });

            // The first POI is set as triggered...
            PointOfInterestModel poiModel = nearestPoisToUser.get(0);

            // Make sure that this POI is not already triggered
            if (getParentActivity().getPoiInfo() == poiModel.getPoiID()) {
                // Already triggered, do nothing...
                return;
            }
            // New boundary situation, store it...
            getParentActivity().setPoiInfo(poiModel.getPoiID());

            // ...vibrate the device...
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // One-second vibration.
            v.vibrate(1000);

            Bundle arg = new Bundle();
            arg.putBoolean(OpinionsActivity.EXTRA_FROM_MAP, true);
            arg.putInt(OpinionsActivity.EXTRA_QUESTION_ID, poiModel.getQuestionID());
            Fragment fragment = QuestionFragment.newInstance(arg);

            // ...load the question of the PointOfInterest as quiz and...
            getParentActivity().loadQuiz(fragment, QuestionFragment.class.getName());

            // ...show the quiz sliding panel
            getParentActivity().setQuizSlidingPanelVisibility(true);
        } else {
            // Reset triggered POI...
            getParentActivity().setPoiInfo(-1);
            // ...and hide the quiz sliding panel
            getParentActivity().setQuizSlidingPanelVisibility(false);
        }
    }
}
