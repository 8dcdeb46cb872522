/*
 * Base for screens that show one fragment under a back-arrow toolbar: a subclass picks the
 * fragment in newFragment, onCreate puts it into the container, and the home arrow acts as the
 * back key.
 */
package net.cytenix.museon.opinions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;

/**
 * Hosts one fragment and hands it the bundle of the intent as its arguments.
 */
abstract class FragmentHostActivity extends ToolbarActivity {

    public static final String EXTRA_ARGUMENTS = "EXTRA_ARGUMENTS";

    protected abstract Fragment newFragment(Bundle arguments);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);
        setToolbarAsBackNavigation();

        // The bundle is null when the intent carries no EXTRA_ARGUMENTS, and newFragment receives
        // it as it is; this also runs after recreation, replacing any restored fragment with a new
        // one.
        Fragment fragment = newFragment(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment, fragment, fragment.getClass().getName())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
