/*
 * Fragment base whose helpers forward the title and screen tracking to the hosting activity. It
 * also checks whether that activity is gone or closing.
 */
package net.cytenix.museon.base;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	protected void setTitle(@NonNull String title) {
		getActivity().setTitle(title);
	}
	
	/**
	 * Casts the host to BaseActivity, which throws ClassCastException for any other activity.
	 */
	protected void trackScreenView(@NonNull String screenName) {
		((BaseActivity) getActivity()).trackScreenView(screenName);
	}
	
	/**
	 * True when the fragment is detached, its activity is finishing, or the activity's fragment
	 * manager is missing or destroyed.
	 */
	protected boolean isActivityFinishing() {
		return getActivity() == null || getActivity().isFinishing() || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isDestroyed();
	}
}
