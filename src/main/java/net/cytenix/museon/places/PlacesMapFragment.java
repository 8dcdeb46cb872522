/*
 * Runs two overlay popups on the map screen, over two child fragments. A route popup is filled
 * from a RouteModel and passes its clicks to a PopupWindowActions callback. A detail popup shows
 * the point of interest that the MapHostFragment child reports as selected, and the
 * BottomBarFragment child stays hidden while it is up. Back presses close the route popup first,
 * then the detail popup, and return false when neither is visible.
 */
package net.cytenix.museon.places;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.BackPressed;
import net.cytenix.museon.interfaces.PopupWindowActions;
import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.opinions.PoiDetailActivity;
import net.cytenix.museon.views.CheckableImageButton;

public class PlacesMapFragment extends Fragment implements BackPressed,
        View.OnClickListener {

    private TextView mViewRoutePopupTitle;
    private TextView mViewRoutePopupDescription;
    private LinearLayout mViewPlacesMarkerPopupView;
    private ImageView mViewPlacesMarkerPopupViewImage;
    private TextView mViewPlacesMarkerPopupViewTitle;
    private TextView mViewPlacesMarkerPopupViewDescription;
    private CheckableImageButton mViewPlacesMarkerPopupViewFavoriteButton;
    private ProgressBar mViewPlacesMarkerPopupViewWalkingDistanceLoading;
    private TextView mViewPlacesMarkerPopupViewWalkingDistance;
    private ImageButton mViewRoutePopupCloseButton;
    private LinearLayout mViewRoutePopup;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places_map, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The detail popup can still be visible when the fragment starts again, so its contents,
        // such as the favorite state and walking distance, are read afresh from the point selected
        // now.
        if (isDetailPopupVisible()) {
            showPopupDetail(getMapHostFragment().getSelectedPoi());
        }
    }

    @Override
    public boolean onBackPressed() {
        // One popup closes per back press: if both are visible, the first press hides the route
        // popup and a second press hides the detail popup.
        if (isRoutePopupVisible()) {
            closeRoutePopup();
            return true;
        } else if (isDetailPopupVisible()) {
            hidePopupDetail();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.placesMarkerClickedViewFavoriteButton:
                // Reads the favorite state, writes its opposite and mirrors that on the button;
                // the activity's popup then gets the state read back through isFavorite, not the
                // local value.
                PointOfInterestModel poi = getMapHostFragment().getSelectedPoi();
                boolean isFavorite = poi.isFavorite(getContext());
                poi.setFavorite(getContext(), !isFavorite);
                mViewPlacesMarkerPopupViewFavoriteButton.setChecked(!isFavorite);
                getParentActivity().showFavoritePopup(poi.isFavorite(getContext()));
                break;
            case R.id.placesMarkerDetailPopupView:
                PointOfInterestModel selectedPoi = getMapHostFragment().getSelectedPoi();
                // As in the list screen, the distance is recomputed at tap time and not parsed
                // from the popup's walking text.
                float distanceTo = LocationHelper.getInstance().calculateDistanceToUser(
                        selectedPoi.getLat(),
                        selectedPoi.getLon()
                );
                startActivity(PoiDetailActivity.getStartIntent(
                        getContext(),
                        selectedPoi.getPoiID(),
                        distanceTo
                ));
                break;
        }
    }

    private void setupViews(View view) {
        // Route popup
        mViewRoutePopup = (LinearLayout) view.findViewById(R.id.routePopup);
        mViewRoutePopupTitle = (TextView) view.findViewById(R.id.routePopupTitle);
        mViewRoutePopupDescription = (TextView) view.findViewById(R.id.routePopupDescription);
        mViewRoutePopupCloseButton = (ImageButton) view.findViewById(R.id.routePopupCloseButton);

        // PoI popup
        mViewPlacesMarkerPopupView = (LinearLayout) view.findViewById(R.id.placesMarkerDetailPopupView);
        // The popup body and its favorite button both go to onClick, where the view id tells them
        // apart.
        mViewPlacesMarkerPopupView.setOnClickListener(this);
        mViewPlacesMarkerPopupViewImage = (ImageView) view.findViewById(R.id.placesMarkerClickedViewImage);
        mViewPlacesMarkerPopupViewTitle = (TextView) view.findViewById(R.id.placesMarkerClickedViewTitle);
        mViewPlacesMarkerPopupViewDescription = (TextView) view.findViewById(R.id.placesmarkerClickedViewDescription);
        mViewPlacesMarkerPopupViewFavoriteButton = (CheckableImageButton) view.findViewById(R.id.placesMarkerClickedViewFavoriteButton);
        mViewPlacesMarkerPopupViewFavoriteButton.setOnClickListener(this);
        mViewPlacesMarkerPopupViewWalkingDistanceLoading = (ProgressBar) view.findViewById(R.id.placesMarkerClickedViewWalkingDistanceLoading);
        mViewPlacesMarkerPopupViewWalkingDistance = (TextView) view.findViewById(R.id.placesMarkerClickedViewWalkingDistance);
    }

    public void showRoutePopup(final RouteModel routeModel, final PopupWindowActions callback) {
        mViewRoutePopup.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn)
                .duration(500)
                .playOn(mViewRoutePopup);

        mViewRoutePopupTitle.setText(routeModel.getTitle());
        mViewRoutePopupDescription.setText(routeModel.getDescription());
        // Each call replaces both click listeners, so clicks always report the routeModel and
        // callback of the latest call.
        mViewRoutePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPopupClicked(routeModel);
            }
        });
        mViewRoutePopupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPopupCloseButtonClicked();
                // The close listener removes itself after one click, so the callback hears one
                // close per showRoutePopup call; the popup's visibility is not changed here.
                mViewRoutePopupCloseButton.setOnClickListener(null);
            }
        });
    }

    public void closeRoutePopup() {
        // Does nothing when the popup is already hidden; clearAnimation stops a zoom that may
        // still be running.
        if (mViewRoutePopup.getVisibility() == View.VISIBLE) {
            mViewRoutePopup.setVisibility(View.GONE);
            mViewRoutePopup.clearAnimation();
        }
    }

    private boolean isRoutePopupVisible() {
        return mViewRoutePopup.getVisibility() == View.VISIBLE;
    }

    public void showPopupDetail(PointOfInterestModel poi) {
        // The bottom bar stays hidden while this popup is up, and hidePopupDetail shows it again.
        hideBottomBarFragment();
        mViewPlacesMarkerPopupView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceInUp)
                .duration(500)
                .playOn(mViewPlacesMarkerPopupView);
        // Picasso loads the image asynchronously, so the text fields below are filled before the
        // picture appears.
        Picasso.with(getContext())
                .load(poi.getImage_url())
                .into(mViewPlacesMarkerPopupViewImage);
        mViewPlacesMarkerPopupViewTitle.setText(poi.getTitle());
        // TextUtils.isEmpty is true for null too, so a missing subtitle hides the description
        // line.
        if (TextUtils.isEmpty(poi.getSubtitle())) {
            mViewPlacesMarkerPopupViewDescription.setVisibility(View.GONE);
        } else {
            mViewPlacesMarkerPopupViewDescription.setText(poi.getSubtitle());
            mViewPlacesMarkerPopupViewDescription.setVisibility(View.VISIBLE);
        }
        float distanceToUser = LocationHelper.getInstance().calculateDistanceToUser(
                poi.getLat(),
                poi.getLon()
        );
        // -1 means the distance to the user is unknown
        if (distanceToUser != -1.0F) {
            // Minutes are the distance divided by the per-minute walking distance, rounded to the
            // nearest whole number and put in place of the [MIN] token; a distance of 2.5
            // per-minute lengths shows 3.
            mViewPlacesMarkerPopupViewWalkingDistance.setText(getString(R.string.mins_walking).replace("[MIN]", Integer.toString(Math.round(distanceToUser / Constants.PERSON_ONE_MINUTE_WALKING_METERS))));
        } else {
            // With the distance unknown, the [MIN] token gets the unknown-distance text instead of
            // a number.
            mViewPlacesMarkerPopupViewWalkingDistance.setText(getString(R.string.mins_walking).replace("[MIN]", getString(R.string.unknown_walking_distance)));
        }
        mViewPlacesMarkerPopupViewWalkingDistance.setVisibility(View.VISIBLE);
        // The distance above is computed synchronously, so the loading spinner is hidden straight
        // away.
        mViewPlacesMarkerPopupViewWalkingDistanceLoading.setVisibility(View.GONE);
        // Set both ways, because the same button serves every selected point and would otherwise
        // keep the previous point's state.
        if (poi.isFavorite(getContext())) {
            mViewPlacesMarkerPopupViewFavoriteButton.setChecked(true);
        } else {
            mViewPlacesMarkerPopupViewFavoriteButton.setChecked(false);
        }
    }

    public void hidePopupDetail() {
        mViewPlacesMarkerPopupView.setVisibility(View.GONE);
        mViewPlacesMarkerPopupView.clearAnimation();
        showBottomBarFragment();
    }

    private boolean isDetailPopupVisible() {
        return mViewPlacesMarkerPopupView.getVisibility() == View.VISIBLE;
    }

    private void hideBottomBarFragment() {
        // commit() only schedules the transaction, so the bar is hidden on a later pass of the
        // main thread, not before this method returns.
        getChildFragmentManager().beginTransaction().hide(getBottomBarFragment()).commit();
    }

    private void showBottomBarFragment() {
        getChildFragmentManager().beginTransaction().show(getBottomBarFragment()).commit();
    }

    public BottomBarFragment getBottomBarFragment() {
        return (BottomBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_bottom_bar);
    }

    private MapHostFragment getMapHostFragment() {
        // This child fragment holds the selected point that the popup and the click handlers read.
        return (MapHostFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map_host);
    }

    private PlacesActivity getParentActivity() {
        return (PlacesActivity) getActivity();
    }
}
