package net.cytenix.museon.opinions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;

/**
 * Hosts QuestionFragment and hands it the bundle of the intent as its arguments.
 */
public class QuestionActivity extends ToolbarActivity {

    public static final String EXTRA_ARGUMENTS = "EXTRA_ARGUMENTS";

    @NonNull
    public static Intent getStartIntent(@NonNull Context context, Bundle arguments) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra(EXTRA_ARGUMENTS, arguments);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);
        setToolbarAsBackNavigation();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment, QuestionFragment.newInstance(getIntent().getBundleExtra(EXTRA_ARGUMENTS)), QuestionFragment.class.getName())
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
