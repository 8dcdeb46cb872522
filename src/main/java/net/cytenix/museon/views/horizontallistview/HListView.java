/*
 * Puts adapter rows into one horizontal LinearLayout inside the scroll view, passing the row
 * already at each position to the adapter as its convert view. A DataSetObserver on the current
 * adapter rebuilds the rows on each change.
 */
package net.cytenix.museon.views.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list that shows one row per adapter item, side by side, and builds its
 * rows again whenever the adapter reports a change.
 */
public class HListView extends HorizontalScrollView {
    private final LinearLayout mRows;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter first, so its later changes no longer rebuild this list.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        populate();
    }

    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View recycled = mRows.getChildAt(i);
            View row = mAdapter.getView(i, recycled, mRows);
            // Swaps the row in only if the adapter returned a new view; a reused view is already
            // in place.
            if (row != recycled) {
                if (recycled != null) mRows.removeViewAt(i);
                mRows.addView(row, i);
            }
        }
        // Trims rows past the new count: going from 5 items to 3 removes index 3 twice, and a null
        // adapter removes every row.
        while (mRows.getChildCount() > count) {
            mRows.removeViewAt(count);
        }
    }
}
