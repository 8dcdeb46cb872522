/*
 * Hosts PoiDetailFragment behind a toolbar set up for back navigation. Callers build the start
 * intent with a point-of-interest ID and, optionally, a walking distance in metres. onCreate
 * copies both into the fragment's arguments, using -1 for any missing value, and places the
 * fragment in the container.
 */
package net.cytenix.museon.opinions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;

public class PoiDetailActivity extends ToolbarActivity {

    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_WALKING_DISTANCE = "EXTRA_WALKING_DISTANCE";

    /**
     * This variant leaves the distance out, so onCreate reads -1 and the fragment hides the
     * walking time.
     */
    @NonNull
    public static Intent getStartIntent(@NonNull Context context, int id) {
        Intent intent = new Intent(context, PoiDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @NonNull
    public static Intent getStartIntent(@NonNull Context context, int id, float walkingDistanceInMeters) {
        Intent intent = new Intent(context, PoiDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_WALKING_DISTANCE, walkingDistanceInMeters);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);
        setupViews();
        // The -1 defaults mark missing extras; the fragment compares the distance against exactly
        // -1 to decide whether to show it.
        int id = getIntent().getIntExtra(EXTRA_ID, -1);
        float walkingDistance = getIntent().getFloatExtra(EXTRA_WALKING_DISTANCE, -1);

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_ID, id);
        arguments.putFloat(EXTRA_WALKING_DISTANCE, walkingDistance);

        // Using replace rather than add keeps a single detail fragment in the container, even when
        // onCreate runs again after the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment, PoiDetailFragment.newInstance(arguments), PoiDetailFragment.class.getName())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        setToolbarAsBackNavigation();
    }

}
