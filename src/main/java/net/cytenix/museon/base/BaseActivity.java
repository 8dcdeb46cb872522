/*
 * Base for the app's activities. It fetches the analytics tracker from MuseonApplication in
 * onCreate and offers helpers to report a screen view, play a popup for a favorite being added or
 * removed, and swap a quiz fragment into its container. trackScreenView needs mTracker, so
 * subclasses must call super.onCreate before reporting a screen. The popup and quiz helpers look
 * up view ids that must exist in the current layout.
 */
package net.cytenix.museon.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.R;
import net.cytenix.museon.views.CheckableImageButton;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
	private Tracker mTracker;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per activity, and the application keeps one tracker for the whole process.
		mTracker = getApp().getTracker();
	}
	
	public MuseonApplication getApp() {
		return ((MuseonApplication) getApplication());
	}
	
	
	public void trackScreenView(String screenName) {
		// The screen name is set on the shared tracker before sending, so the hit carries it. It
		// also stays set for later hits.
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public void showFavoritePopup(boolean isFavorite) {
		final ViewGroup layout = (ViewGroup) findViewById(R.id.favoritePopupRoot);
		final CheckableImageButton image = (CheckableImageButton) findViewById(R.id.favoritePopupImage);
		final TextView text = (TextView) findViewById(R.id.favoritePopupText);

		if (isFavorite) {
			image.setChecked(true);
			text.setText(getString(R.string.added_favorite));
		}
		else {
			image.setChecked(false);
			text.setText(getString(R.string.removed_from_favorites));
		}

		// The root is shown here and hidden in onAnimationEnd, so the popup disappears on its own
		// once the animation finishes.
		layout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.favourites);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				layout.setVisibility(View.GONE);
			}
		});
		// The animation runs on the circle view, while visibility is toggled on the enclosing
		// root.
		findViewById(R.id.favoritePopupCircle).startAnimation(animation);
	}

	public void loadQuiz(Fragment fragment, String tag){
		// Replaces whatever fragment is in container_quiz_fragment. The commit is applied
		// asynchronously and is not added to the back stack, so back does not bring the previous
		// fragment back.
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.container_quiz_fragment, fragment, tag)
			.commit();
	}
}
