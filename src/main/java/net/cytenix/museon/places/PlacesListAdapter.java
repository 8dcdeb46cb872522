/*
 * Adapts a list of points of interest to list rows and supports case-insensitive title filtering.
 * It keeps two lists: the full set that addAll and addItem fill, and a filtered view that
 * getCount, getItem and getView read. The Filter builds a new result list from the full set and
 * publishes it by replacing the filtered view and notifying observers. Each bound row shows the
 * title, an optional subtitle, an image loaded through Picasso, a favorite toggle and an estimated
 * walking time, and it forwards clicks to the optional PlaceListener.
 */
package net.cytenix.museon.places;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.cytenix.museon.Constants;
import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.PlaceListener;
import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.views.CheckableImageButton;

public class PlacesListAdapter extends BaseAdapter implements Filterable {

    /**
     * The source for every filter pass; the list never shows it directly.
     */
    private List<PointOfInterestModel> mItems;
    /**
     * The list the rows display. It holds the same objects as mItems until a filter result
     * replaces it.
     */
    private List<PointOfInterestModel> mFilteredItems;
    private Context mContext;
    private int mLayoutRes;
    private PlaceListener mListener;

    /**
     * Parametric constructor
     *
     * @param context Context
     */
    PlacesListAdapter(Context context, int layoutRes, @Nullable PlaceListener listener) {
        super();
        mContext = context;
        mLayoutRes = layoutRes;
        mItems = new ArrayList<>();
        mFilteredItems = new ArrayList<>();
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mFilteredItems.size();
    }

    @Override
    public PointOfInterestModel getItem(int position) {
        return mFilteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so rows cannot be told apart by ID.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final PointOfInterestModel poi = getItem(position);

        final ViewHolder holder;
        // Only a freshly inflated row gets a new holder with its child views looked up. Recycled
        // rows reuse the holder stored in the view tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mLayoutRes, viewGroup, false);
            holder = new ViewHolder();

            holder.container = (ViewGroup) view.findViewById(R.id.placesMarkerDetailPopupView);
            holder.title = (TextView) view.findViewById(R.id.placesMarkerClickedViewTitle);
            holder.subtitle = (TextView) view.findViewById(R.id.placesmarkerClickedViewDescription);
            holder.image = (ImageView) view.findViewById(R.id.placesMarkerClickedViewImage);
            holder.favoriteButton = (CheckableImageButton) view.findViewById(R.id.placesMarkerClickedViewFavoriteButton);
            holder.distanceLoading = (ProgressBar) view.findViewById(R.id.placesMarkerClickedViewWalkingDistanceLoading);
            holder.distance = (TextView) view.findViewById(R.id.placesMarkerClickedViewWalkingDistance);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.container.setVisibility(View.VISIBLE);
        // The click listener is rebound on every bind because a recycled row may now show a
        // different point of interest, and the closure captures this position's item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlaceClicked(poi);
                }
            }
        });
        // The checked state is read from the model on every bind, so a recycled row never shows
        // the previous item's state.
        holder.favoriteButton.setChecked(poi.isFavorite(mContext));

        holder.title.setText(poi.getTitle());

        // TextUtils.isEmpty treats null and "" alike. The else branch must set VISIBLE again
        // because a recycled row may have been hidden.
        if (TextUtils.isEmpty(poi.getSubtitle())) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(poi.getSubtitle());
        }

        Picasso.with(mContext).load(poi.getImage_url()).into(holder.image);

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored favorite state, mirrors the new value on the button, and passes
                // that new value to the listener.
                boolean wasFavorized = poi.isFavorite(mContext);
                poi.setFavorite(mContext, !wasFavorized);
                holder.favoriteButton.setChecked(!wasFavorized);
                if (mListener != null) {
                    mListener.onFavoriteClicked(holder.favoriteButton.isChecked());
                }
            }
        });

        // get distance to a POI from the user location, and convert it to minutes walking
        float distanceMeters = LocationHelper.getInstance().calculateDistanceToUser(poi.getLat(), poi.getLon());
        // A value of -1 means the distance to the user could not be calculated. Otherwise, minutes
        // are the distance divided by the walking constant and rounded. If the constant were 80,
        // 1000 m would give Math.round(12.5) = 13. The result is also stored on the model.
        if (distanceMeters != -1) {
            int minutesWalking = Math.round(distanceMeters / Constants.PERSON_ONE_MINUTE_WALKING_METERS);
            poi.setMinuteWalk(minutesWalking);
            // The "[MIN]" placeholder in the string resource is replaced by the minute count, or
            // by the unknown-distance text in the else branch.
            holder.distance.setText(mContext.getString(R.string.mins_walking).replace("[MIN]", Integer.toString(minutesWalking)));
        } else { // if the distance could not be measured
            holder.distance.setText(mContext.getString(R.string.mins_walking).replace("[MIN]",
                    mContext.getString(R.string.unknown_walking_distance)));
        }

        // The distance is computed synchronously while binding, so the loading spinner is always
        // hidden and the text always shown.
        holder.distance.setVisibility(View.VISIBLE);
        holder.distanceLoading.setVisibility(View.GONE);

        return view;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                //If there's nothing to filter on, return a copy of the original data for your list
                if (constraint.length() == 0) {
                    results.values = new ArrayList<>(mItems);
                    results.count = mItems.size();
                } else {
                    List<PointOfInterestModel> filterResultsData = new ArrayList<>();
                    // Both the query and each title are lowercased before a substring test, so
                    // "mus" matches "Museum Hall".
                    String constraintString = constraint.toString().toLowerCase();

                    for (int i = 0; i < mItems.size(); i++) {
                        PointOfInterestModel data = mItems.get(i);
                        if (data.getTitle().toLowerCase().contains(constraintString)) {
                            filterResultsData.add(data);
                        }
                    }
                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list with the result and refreshes the rows.
                mFilteredItems = (List<PointOfInterestModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Appends to both lists but does not notify observers, so the caller must trigger a refresh.
     */
    public void addItem(PointOfInterestModel poi) {
        mItems.add(poi);
        mFilteredItems.add(poi);
    }

    public void addAll(List<PointOfInterestModel> pois) {
        // clear existing list items
        mItems.clear();
        mFilteredItems.clear();

        // insert new ones
        for (PointOfInterestModel poi : pois) {
            mItems.add(poi);
            mFilteredItems.add(poi);
        }
        // refresh the list in case it was already in use
        notifyDataSetChanged();
    }

    /**
     * Class with views and data to show in the list
     */
    private static class ViewHolder {
        private ViewGroup container;
        private TextView title;
        private TextView subtitle;
        private ImageView image;
        private CheckableImageButton favoriteButton;
        private TextView distance;
        private ProgressBar distanceLoading;
    }

}
