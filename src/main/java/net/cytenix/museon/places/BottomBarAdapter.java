/*
 * Fills a horizontal bar of icon-and-title items from one of two lists, categories or routes,
 * chosen by the type passed to the constructor, and keeps at most one item selected. getView binds
 * each row and attaches a click listener that toggles the selection and reports it to the
 * CategoryFilter or RouteFilter callback. The listener then calls notifyDataSetChanged, so every
 * visible row redraws its checked state from the single stored position. The selection lives only
 * in this adapter, so replacing the adapter clears it.
 */
package net.cytenix.museon.places;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.CategoryFilter;
import net.cytenix.museon.interfaces.RouteFilter;
import net.cytenix.museon.models.CategoryModel;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.views.CheckableImageView;

public class BottomBarAdapter extends BaseAdapter {

    /**
     * The type picks which list and callback are used; any other value makes getCount and getItem
     * throw.
     */
    public static final int TYPE_CATEGORIES = 1;
    public static final int TYPE_ROUTES = 2;

    /**
     * Cached child views kept in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private LinearLayout root;
        private CheckableImageView image;
        private TextView title;
    }

    private Context mContext;
    private int mCategoryType;
    /**
     * Index of the selected item, or -1 when nothing is selected; getView reads it to draw each
     * row checked or unchecked.
     */
    private int mIconClickedPosition = -1;
    private List<CategoryModel> mCategories;
    private List<RouteModel> mRoutes;
    private CategoryFilter mCategoryFilter;
    private RouteFilter mRouteFilter;

    /**
     * Each constructor fills only one list-and-callback pair and leaves the other null, so the
     * type passed must match the constructor used.
     */
    BottomBarAdapter(Context context,
                     int type,
                     List<CategoryModel> categories,
                     CategoryFilter callback) {
        mContext = context;
        mCategoryType = type;
        mCategories = categories;
        mCategoryFilter = callback;
    }

    BottomBarAdapter(Context context,
                     int type,
                     List<RouteModel> routes,
                     RouteFilter callback) {
        mContext = context;
        mCategoryType = type;
        mRoutes = routes;
        mRouteFilter = callback;
    }

    @Override
    public int getCount() {
        switch (mCategoryType) {
            case TYPE_CATEGORIES:
                return mCategories.size();
            case TYPE_ROUTES:
                return mRoutes.size();
            default:
                throw new IllegalStateException("Unknown category");
        }
    }

    @Override
    public Object getItem(int position) {
        switch (mCategoryType) {
            case TYPE_CATEGORIES:
                return mCategories.get(position);
            case TYPE_ROUTES:
                return mRoutes.get(position);
            default:
                throw new IllegalStateException("Unknown category");
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_bottom_bar, parent, false);
            holder = new ViewHolder();
            holder.root = (LinearLayout) view.findViewById(R.id.categoryRoot);
            holder.image = (CheckableImageView) view.findViewById(R.id.categoryImage);
            holder.title = (TextView) view.findViewById(R.id.categoryTitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With an unknown type the switch below matches nothing, and the row is bound with a null
        // title and image.
        String title = null;
        Drawable drawable = null;

        switch (mCategoryType) {
            case TYPE_CATEGORIES:
                title = mCategories.get(position).getTitle();
                drawable = mCategories.get(position).getIconDrawable();
                break;
            case TYPE_ROUTES:
                title = mRoutes.get(position).getTitle();
                // Every route row shows the same selector drawable; only the title differs.
                drawable = mContext.getResources().getDrawable(R.drawable.selector_category_icon_route);
                break;
        }

        holder.image.setImageDrawable(drawable);
        holder.title.setText(title);

        // Checked state is reset on every bind because a recycled view still carries the state of
        // the row it last showed.
        if (mIconClickedPosition == position) {
            holder.image.setChecked(true);
            holder.title.setTextColor(Color.parseColor("#30a6dc"));
        } else {
            holder.image.setChecked(false);
            holder.title.setTextColor(Color.BLACK);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row clears the selection; tapping any other row takes it
                // over. Example: with row 2 selected, tapping row 4 sets the index to 4, and the
                // rebind from notifyDataSetChanged then draws row 2 unchecked.
                if (holder.image.isChecked()) {
                    mIconClickedPosition = -1;

                    holder.image.setChecked(false);
                    holder.title.setTextColor(Color.BLACK);
                } else {
                    mIconClickedPosition = position;

                    holder.image.setChecked(true);
                    holder.title.setTextColor(Color.parseColor("#30a6dc"));
                }

                // The callback receives the new selection, or null when the tap cleared it.
                switch (mCategoryType) {
                    case TYPE_CATEGORIES:
                        String title = null;
                        if (holder.image.isChecked()) {
                            // Position 0 maps to "Location"; every other checked position to
                            // its category's title.
                            if (position == 0) {
                                title = "Location";
                            } else {
                                title = mCategories.get(position).getTitle();
                            }

                            mCategoryFilter.onCategoryFilterPressed(title);
                        } else {
                            mCategoryFilter.onCategoryFilterPressed(null);
                        }
                        break;
                    case TYPE_ROUTES:
                        // In route mode getItem reads from mRoutes, so the cast back from Object
                        // holds.
                        RouteModel route = (RouteModel) getItem(position);
                        if (holder.image.isChecked()) {
                            mRouteFilter.onRouteSelected(route);
                        } else {
                            mRouteFilter.onRouteSelected(null);
                        }
                        break;
                }

                // Needed so that the previously checked row, whose views this listener cannot
                // reach, is redrawn unchecked.
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
