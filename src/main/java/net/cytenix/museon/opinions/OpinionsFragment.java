/*
 * An empty fragment with no view of its own; newInstance attaches the given arguments only when
 * they are non-null.
 */
package net.cytenix.museon.opinions;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class OpinionsFragment extends Fragment{

    public OpinionsFragment() {
        super();
    }

    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new OpinionsFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}
