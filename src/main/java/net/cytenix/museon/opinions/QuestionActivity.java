/*
 * Opens QuestionFragment: getStartIntent packs the caller's bundle under EXTRA_ARGUMENTS, and the
 * base class passes it to the new fragment.
 */
package net.cytenix.museon.opinions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Hosts QuestionFragment.
 */
public class QuestionActivity extends FragmentHostActivity {

    @NonNull
    public static Intent getStartIntent(@NonNull Context context, Bundle arguments) {
        return new Intent(context, QuestionActivity.class).putExtra(EXTRA_ARGUMENTS, arguments);
    }

    @Override
    protected Fragment newFragment(Bundle arguments) {
        // Called from the base class's onCreate, so it runs again each time the activity is
        // recreated.
        return QuestionFragment.newInstance(arguments);
    }
}
