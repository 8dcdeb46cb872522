/*
 * Shows one point of interest looked up by ID in DataManager: a header image, a description and,
 * when a distance was given, the walking time in minutes. Its views are found in onCreateView and
 * filled in onActivityCreated, which reads the ID, the distance and the from-map flag from the
 * arguments. Outside the map case it also sets the screen title and drives the host toolbar's
 * favorite button, which requires the host to be a ToolbarActivity.
 */
package net.cytenix.museon.opinions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.base.BaseActivity;
import net.cytenix.museon.base.BaseFragment;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.views.CheckableImageButton;

public class PoiDetailFragment extends BaseFragment {

    /**
     * Read under the OpinionsActivity key; PoiDetailActivity never puts that key, so for that host
     * the flag is false.
     */
    private boolean mFromMap;
    private ImageView mViewImageHeader;
    private TextView mViewMinuteWalk;
    private TextView mViewDescription;

    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new PoiDetailFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be non-null; newInstance skips setArguments when given null, and
        // getArguments would then return null here.
        int id = getArguments().getInt(PoiDetailActivity.EXTRA_ID, -1);
        float walkingDistance = getArguments().getFloat(PoiDetailActivity.EXTRA_WALKING_DISTANCE, -1);
        mFromMap = getArguments().getBoolean(OpinionsActivity.EXTRA_FROM_MAP, false);

        displayInfo(id, walkingDistance);
    }

    private void setupViews(View rootView) {
        mViewImageHeader = (ImageView) rootView.findViewById(R.id.image_header);
        mViewMinuteWalk = (TextView) rootView.findViewById(R.id.detailHeaderInfoMinuteWalk);
        mViewDescription = (TextView) rootView.findViewById(R.id.detailDescription);
    }

    private void displayInfo(int id, float walkingDistanceInMeters) {
        // The model is used without a null check, so the id must resolve to a stored point of
        // interest.
        final PointOfInterestModel pointOfInterestModel = DataManager.getInstance(getContext()).getPointOfInterest(id);
        if (!mFromMap) {
            setTitle(pointOfInterestModel.getTitle());
        }
        if (!mFromMap) {
            final CheckableImageButton favButton = getToolbarActivity().getFavoriteButton();
            favButton.setVisibility(View.VISIBLE);
            favButton.setChecked(pointOfInterestModel.isFavorite(getContext()));
            // The toggle reads the stored favorite state rather than the button's checked state,
            // then keeps the button in step and shows the popup with the new state.
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointOfInterestModel.isFavorite(getContext())) {
                        pointOfInterestModel.setFavorite(getContext(), false);
                        favButton.setChecked(false);
                    } else {
                        pointOfInterestModel.setFavorite(getContext(), true);
                        favButton.setChecked(true);
                    }
                    getBaseActivity().showFavoritePopup(favButton.isChecked());
                }
            });
        }
        // show walking distance
        if (walkingDistanceInMeters != -1) {
            // Minutes are round(distance / PERSON_ONE_MINUTE_WALKING_METERS), placed where "[MIN]"
            // appears in the string resource; with a constant of 80, for example, 500 m gives
            // 6.25, shown as 6.
            mViewMinuteWalk.setText(getString(R.string.mins_walking).replace("[MIN]", Integer.toString(Math.round(walkingDistanceInMeters / Constants.PERSON_ONE_MINUTE_WALKING_METERS))));
            mViewMinuteWalk.setVisibility(View.VISIBLE);
        } else {
            mViewMinuteWalk.setVisibility(View.GONE);
        }
        // set Image and text
        Picasso.with(getContext()).load(pointOfInterestModel.getImage_url()).into(mViewImageHeader);
        mViewDescription.setText(pointOfInterestModel.getText());
    }

    /**
     * This cast is reached only in the non-map branch of displayInfo.
     */
    protected ToolbarActivity getToolbarActivity() {
        return (ToolbarActivity) getActivity();
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
