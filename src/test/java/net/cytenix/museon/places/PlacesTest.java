/*
 * Robolectric tests of the places screens: the map with its pins and popups, and the bottom bar
 * with favourites, routes and categories. They also cover the nearest-first list with search, the
 * user's location, the quiz panel that opens near a place, and the place detail. Each test resets
 * and syncs first. open() then builds PlacesActivity and takes the GoogleMap from the
 * MapHostFragment nested in PlacesMapFragment. Most tests drive the screen through map clicks,
 * view clicks and simulated location fixes, and wait with Host.runUntil for route lines and vote
 * replies coming back from the stub server.
 */
package net.cytenix.museon.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import net.cytenix.museon.Host;
import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.CategoryFilter;
import net.cytenix.museon.interfaces.RouteListener;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.managers.RouteManager;
import net.cytenix.museon.models.CategoryModel;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.RouteHasPoiModel;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.opinions.AnswerFragment;
import net.cytenix.museon.opinions.PoiDetailActivity;
import net.cytenix.museon.opinions.PoiDetailFragment;
import net.cytenix.museon.opinions.QuestionFragment;
import net.cytenix.museon.views.SlidingLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Both fields are set by open(). Tests that build other screens leave them null.
     */
    private PlacesActivity mActivity;
    private GoogleMap mMap;

    @Before
    public void setUp() {
        Host.reset();
        Host.sync();
    }

    private void open() {
        mActivity = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        final GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback. Idling the main looper lets that callback run, so
        // map[0] is filled before it is stored.
        mapHost().getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        mMap = map[0];
    }

    /**
     * Runs main-looper work due within 100 ms, so map clicks, fixes and fragment changes take
     * effect before checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private PlacesMapFragment placesMap() {
        return (PlacesMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_places_map);
    }

    /**
     * The map host lives in the child fragment manager of PlacesMapFragment, not in the activity's
     * own manager.
     */
    private MapHostFragment mapHost() {
        return (MapHostFragment) placesMap().getChildFragmentManager().findFragmentById(R.id.fragment_map_host);
    }

    /**
     * Finds a pin by its exact title. If none matches, the test fails with an AssertionError
     * naming the title.
     */
    private Marker marker(String title) {
        for (Marker marker : mMap.getMarkers()) {
            if (marker.getTitle().equals(title)) return marker;
        }
        throw new AssertionError("no pin " + title);
    }

    private View popup() {
        return placesMap().getView().findViewById(R.id.placesMarkerDetailPopupView);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsAPinPerPlaceAndThePopupOfTheTappedPin() {
        open();
        // Four places give four pins, and each pin's icon follows the place's type: location,
        // event or person.
        assertEquals(4, mMap.getMarkers().size());
        Marker palace = marker("Peace Palace");
        assertEquals(R.drawable.icn_pin_location, palace.getIcon().getResourceId());
        assertEquals(R.drawable.icn_pin_event, marker("Treaty Signing").getIcon().getResourceId());
        assertEquals(R.drawable.icn_pin_person, marker("Hugo Grotius").getIcon().getResourceId());

        // A click swaps the pin to its pressed icon and fills and shows the popup.
        mMap.click(palace);
        assertEquals(R.drawable.icn_pin_location_pressed, palace.getIcon().getResourceId());
        assertEquals(View.VISIBLE, popup().getVisibility());
        // The popup shows the palace's title and description. The walking time below works out as
        // 1830 / 83 ≈ 22.05 minutes, shown as 22.
        assertEquals("Peace Palace", text(popup(), R.id.placesMarkerClickedViewTitle));
        assertEquals("Seat of the International Court of Justice", text(popup(), R.id.placesmarkerClickedViewDescription));
        // 1.83 km from the default location, at 83 m a minute.
        assertEquals("22 min walking", text(popup(), R.id.placesMarkerClickedViewWalkingDistance));

        // Tapping the popup opens the place's detail screen with its id, which is 1 for the
        // palace.
        popup().performClick();
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra(PoiDetailActivity.EXTRA_ID, -1));

        // A tap on the map closes the popup and un-marks the pin.
        mapHost().getView().performClick();
        // Idling lets the map tap's handling run before the popup and pin icon are checked.
        idle();
        assertEquals(View.GONE, popup().getVisibility());
        assertEquals(R.drawable.icn_pin_location, palace.getIcon().getResourceId());

        // Back closes the popup first, then the screen.
        mMap.click(palace);
        // The first back press only hides the open popup; the second finishes the screen.
        mActivity.onBackPressed();
        assertEquals(View.GONE, popup().getVisibility());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void theHeartTogglesAFavouriteAndTheBottomBarShowsFavouritesOnly() {
        open();
        View bar = placesMap().getBottomBarFragment().getView();
        // With no favourites, the favourites button shows an alert with error_no_favorites and
        // leaves all four pins.
        bar.findViewById(R.id.favouritesButton).performClick();
        AlertDialog noFavourites = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_favorites), shadowOf(noFavourites).getMessage());
        assertEquals(4, mMap.getMarkers().size());

        mMap.click(marker("Hugo Grotius"));
        // The heart in the popup makes place 2 a favourite and shows the favourite popup with
        // added_favorite.
        popup().findViewById(R.id.placesMarkerClickedViewFavoriteButton).performClick();
        assertTrue(DataManager.getPointOfInterest(2, "en").isFavorite(mActivity));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.favoritePopupRoot).getVisibility());
        assertEquals(mActivity.getString(R.string.added_favorite), text(mActivity.findViewById(R.id.favoritePopupRoot), R.id.favoritePopupText));

        // The map tap closes the popup. After that, the favourites filter leaves only the single
        // favourite pin.
        mapHost().getView().performClick();
        idle();
        bar.findViewById(R.id.favouritesButton).performClick();
        assertEquals(1, mMap.getMarkers().size());
        assertEquals("Hugo Grotius", mMap.getMarkers().get(0).getTitle());
    }

    @Test
    public void aPickedRouteIsDrawnLegByLegWithItsPlaces() {
        open();
        View bar = placesMap().getBottomBarFragment().getView();
        bar.findViewById(R.id.routesButton).performClick();
        // The routes list holds a ViewGroup at child 0, and the route rows are that group's
        // children; there are two routes.
        ViewGroup routes = (ViewGroup) ((ViewGroup) bar.findViewById(R.id.routesListview)).getChildAt(0);
        assertEquals(2, routes.getChildCount());
        assertEquals("Peace walk", text(routes.getChildAt(0), R.id.categoryTitle));

        // Picking a route shows the route popup with its description. Tapping that popup starts
        // the route request and shows the loader.
        routes.getChildAt(0).performClick();
        View routePopup = placesMap().getView().findViewById(R.id.routePopup);
        assertEquals(View.VISIBLE, routePopup.getVisibility());
        assertEquals("From the palace past the people of peace", text(routePopup, R.id.routePopupDescription));

        routePopup.performClick();
        // executePendingTransactions attaches the loader's fragment so that loaderShowing can see
        // it.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Host.loaderShowing());
        // Waits up to 10 s for the first drawn line before the legs are counted.
        Host.runUntil(() -> !mMap.getPolylines().isEmpty(), 10000);

        // The route's three places, after both languages were synced, joined leg by leg.
        assertEquals(3, mMap.getMarkers().size());
        // Legs come back in any order: palace to Jacobs (asked twice, for the first two places),
        // then Jacobs to Grotius; none runs back from the last place to the first.
        List<String> legs = new ArrayList<>();
        // Each leg is written as its first point, " > " and its second point. Sorting the list
        // makes the comparison independent of the order in which the legs arrive.
        for (Polyline line : mMap.getPolylines()) {
            legs.add(line.getPoints().get(0) + " > " + line.getPoints().get(1));
        }
        Collections.sort(legs);
        assertEquals(Arrays.asList(
                "lat/lng: (52.076,4.309) > lat/lng: (52.08,4.313)",
                "lat/lng: (52.0866,4.2955) > lat/lng: (52.076,4.309)",
                "lat/lng: (52.0866,4.2955) > lat/lng: (52.076,4.309)"), legs);
        assertFalse(Host.loaderShowing());

        // The menu button resets the bar.
        bar.findViewById(R.id.showMenuButton).performClick();
        // After the menu button, the routes list is hidden and the routes button shows again.
        assertEquals(View.GONE, bar.findViewById(R.id.routesListview).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.routesButton).getVisibility());
    }

    @Test
    public void aRouteWithoutWalkingDirectionsToastsTheError() {
        // Place 99, at latitude 100.0 and longitude 10.0, lies far from the synced places; route 3
        // joins place 1 to it.
        new PointOfInterestModel(99, "Far away", "https://www.museum.example/images/far.png", 100.0, 10.0, "", "", "PeaceLocation", -1, "en").save();
        new RouteModel(3, "Too far", "No walk", 1, 99, "en").save();
        new RouteHasPoiModel(3, 1).save();
        new RouteHasPoiModel(3, 99).save();
        open();
        // After the two synced routes, index 2 is the new route 3. Its walking request fails,
        // error_unknown is shown as a toast, and no line is drawn.
        mapHost().onPopupClicked(DataManager.getInstance(mActivity).getRoutes().get(2));
        Host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(mActivity.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
        assertTrue(mMap.getPolylines().isEmpty());
    }

    @Test
    public void aRouteOfOnePlaceShowsThatPlaceAndAManagerDrawsEachRouteAskedFor() {
        // A route with a single place shows that place's marker and draws no line, and the loader
        // is not left showing.
        new RouteModel(3, "One stop", "Just the palace", 1, 1, "en").save();
        new RouteHasPoiModel(3, 1).save();
        open();
        mapHost().onPopupClicked(DataManager.getInstance(mActivity).getRoutes().get(2));
        idle();
        assertEquals(1, mMap.getMarkers().size());
        assertTrue(mMap.getPolylines().isEmpty());
        assertFalse(Host.loaderShowing());

        final int[] drawn = new int[1];
        // A separate RouteManager is asked for route 2 twice. The listener counts its callbacks,
        // so the second wait passes only if the repeated request is answered as well.
        RouteManager manager = new RouteManager(mActivity);
        RouteListener listener = new RouteListener() {
            @Override
            public void onRoutePolylineCreated(List<PointOfInterestModel> pois, List<PolylineOptions> lines) {
                drawn[0]++;
            }

            @Override
            public void onRoutePolyLineFailed() {
                throw new AssertionError("route failed");
            }
        };
        manager.getRoutes(2, listener);
        Host.runUntil(() -> drawn[0] == 1, 10000);
        manager.getRoutes(2, listener);
        Host.runUntil(() -> drawn[0] == 2, 10000);
    }

    @Test
    public void aCategoryRowFiltersByItsTitle() {
        final String[] picked = new String[1];
        // The adapter is built with two categories. The row at position 1 is PeacePerson, and
        // tapping its root passes that title to the filter.
        List<CategoryModel> categories = Arrays.asList(new CategoryModel("Location", null), new CategoryModel("PeacePerson", null));
        BottomBarAdapter adapter = new BottomBarAdapter(RuntimeEnvironment.getApplication(), BottomBarAdapter.TYPE_CATEGORIES, categories,
                (CategoryFilter) category -> picked[0] = category);
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        row.findViewById(R.id.categoryRoot).performClick();
        assertEquals("PeacePerson", picked[0]);
    }

    @Test
    public void theListShowsPlacesNearestFirstAndFiltersByTitle() {
        open();
        // The list menu action swaps the map for the list: the list item is hidden, search is
        // shown, and the map fragment is hidden.
        mActivity.getToolbar().getMenu().performIdentifierAction(R.id.menu_list, 0);
        idle();
        assertFalse(mActivity.getToolbar().getMenu().findItem(R.id.menu_list).isVisible());
        assertTrue(mActivity.getToolbar().getMenu().findItem(R.id.menu_search).isVisible());
        assertTrue(placesMap().isHidden());

        PlacesListFragment list = (PlacesListFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_places_list);
        final ListView rows = list.getView().findViewById(R.id.placesListView);
        PlacesListAdapter adapter = (PlacesListAdapter) rows.getAdapter();
        // Four places are listed with the nearest first: Aletta Jacobs at index 0 and Peace Palace
        // last at index 3.
        assertEquals(4, adapter.getCount());
        assertEquals("Aletta Jacobs", adapter.getItem(0).getTitle());
        assertEquals("Peace Palace", adapter.getItem(3).getTitle());

        ((android.support.v7.widget.SearchView) mActivity.getToolbar().getMenu().findItem(R.id.menu_search).getActionView()).setQuery("PAL", false);
        // The upper-case query "PAL" matches "Peace Palace", so the filter ignores case. The count
        // is waited for because the filtered result does not arrive immediately.
        Host.runUntil(() -> adapter.getCount() == 1, 5000);
        assertEquals("Peace Palace", adapter.getItem(0).getTitle());

        // Layout creates the row views. The remaining row's popup view then opens the detail of
        // place 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.placesMarkerDetailPopupView).performClick();
        assertEquals(1, shadowOf(mActivity).getNextStartedActivity().getIntExtra(PoiDetailActivity.EXTRA_ID, -1));
    }

    @Test
    public void withThePermissionTheUsersPlaceIsAskedAndKept() {
        // Granting fine location before open() lets the map turn on its my-location layer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        assertTrue(mMap.isMyLocationEnabled());

        // A simulated fix is kept by LocationHelper as its last known location.
        moveTo(52.0700, 4.3100);
        Location kept = LocationHelper.getInstance().getLastKnownLocation(mActivity);
        assertEquals(52.0700, kept.getLatitude(), 1e-6);
        assertEquals(4.3100, kept.getLongitude(), 1e-6);
    }

    @Test
    public void withoutThePermissionTheDefaultPlaceIsUsed() {
        open();
        // Without the grant, the activity requests fine location. The denial is fed back through
        // onRequestPermissionsResult by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        mActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(mMap.isMyLocationEnabled());
        Location used = LocationHelper.getInstance().getLastKnownLocation(mActivity);
        // After the denial, the default place is used, at latitude 52.070498.
        assertEquals(52.070498, used.getLatitude(), 1e-6);
    }

    /**
     * Sends a GPS fix through the shadow LocationManager and idles so that listeners receive it.
     */
    private void moveTo(double latitude, double longitude) {
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(manager).simulateLocation(here);
        idle();
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, which tells the bulb
     * and close icons apart.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) mActivity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nearAPlaceWithAQuestionTheQuizOpensOnTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        // A lost fix comes as null and changes nothing.
        mapHost().onLocationChange(null);
        // 100 m from the palace, whose question is 10.
        moveTo(52.0857, 4.2955);
        // The fix lies 0.0009° of latitude from the palace at 52.0866, 4.2955, about 0.0009 × 111
        // km ≈ 100 m. Entering that range must vibrate for 1000 ms and open the quiz panel.
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        SlidingLayer panel = mActivity.findViewById(R.id.sliding_layer_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container_quiz_fragment) instanceof QuestionFragment);
        // The panel's question title shows the raw HTML text, tags included.
        assertEquals("<p>Can a war ever be <b>just</b>?</p>", ((TextView) mActivity.findViewById(R.id.opinionsQuestionTitle)).getText().toString());

        // Tapping the panel opens it and swaps the bulb for a close icon. Back then closes the
        // panel instead of finishing the activity, and the bulb shows lit.
        panel.performClick();
        idle();
        assertTrue(panel.isOpened());
        assertEquals(R.drawable.icn_close, icon(R.id.image_quiz_light_bulb));
        mActivity.onBackPressed();
        idle();
        assertFalse(panel.isOpened());
        assertFalse(mActivity.isFinishing());
        assertEquals(R.drawable.icn_lightbulb_lighted, icon(R.id.image_quiz_light_bulb));

        // The yes vote is posted, and the panel's fragment becomes an AnswerFragment once the
        // reply arrives.
        mActivity.findViewById(R.id.opinionsQuestionYes).performClick();
        Host.runUntil(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.container_quiz_fragment) instanceof AnswerFragment, 10000);
        idle();
        ViewGroup learnMore = mActivity.findViewById(R.id.opinionsAnswerLearnMoreContainer);
        assertEquals("Peace Palace", ((TextView) learnMore.getChildAt(0)).getText().toString());
        // The first learn-more place is the palace. Tapping it swaps in PoiDetailFragment, which
        // shows the palace's text.
        learnMore.getChildAt(0).performClick();
        idle();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container_quiz_fragment) instanceof PoiDetailFragment);
        assertEquals("The Peace Palace was opened in 1913 to house a court that settles disputes between states.",
                ((TextView) mActivity.findViewById(R.id.detailDescription)).getText().toString());

        // The next fix, out of every radius, hides the panel.
        LocationHelper.getInstance().getCurrentLocation();
        // Latitude 52.0705 lies within a metre of the default latitude 52.070498, well away from
        // the palace's 52.0866.
        moveTo(52.0705, 4.3007);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void thePlaceDetailShowsTextWalkingMinutesAndTheFavouriteButton() {
        // The start intent carries place 4 and a distance of 830 m. At 83 m a minute, 830 / 83
        // gives 10 minutes.
        Intent intent = PoiDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), 4, 830f);
        PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class, intent).setup().get();
        assertEquals("Aletta Jacobs", detail.getToolbar().getTitle().toString());
        assertEquals("10 min walking", ((TextView) detail.findViewById(R.id.detailHeaderInfoMinuteWalk)).getText().toString());
        assertEquals("In 1915 Aletta Jacobs brought women together to call for an end to the war.",
                ((TextView) detail.findViewById(R.id.detailDescription)).getText().toString());

        // The favourite button checks itself, stores place 4 as a favourite and shows the
        // favourite popup.
        detail.getFavoriteButton().performClick();
        assertTrue(detail.getFavoriteButton().isChecked());
        assertTrue(DataManager.getPointOfInterest(4, "en").isFavorite(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.favoritePopupRoot).getVisibility());
    }
}
