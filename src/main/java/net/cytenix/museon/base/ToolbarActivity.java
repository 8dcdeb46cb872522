/*
 * Activity base that wraps every screen's layout inside a shared toolbar layout. setContentView
 * inflates activity_toolbar, binds the toolbar, progress bar and favorite button, and then
 * inflates the subclass layout into root_view. Those fields stay null until setContentView has
 * run. Other helpers enable the up arrow, hide the toolbar or show the progress bar.
 */
package net.cytenix.museon.base;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.cytenix.museon.R;
import net.cytenix.museon.interfaces.ToolbarBackActionListener;
import net.cytenix.museon.views.CheckableImageButton;

@SuppressLint("Registered")
public class ToolbarActivity extends BaseActivity {
	protected Toolbar mToolbar;
	private ProgressBar mProgressBar;
	private CheckableImageButton mFavoriteButton;
	
	@Override
	public void setContentView(int layoutResID) {
		// The requested layout is not set directly. It is added as a child of root_view below,
		// after the toolbar is bound.
		super.setContentView(R.layout.activity_toolbar);
		setupToolbar();
		
		LinearLayout root = (LinearLayout) findViewById(R.id.root_view);
		// Because a root is given, the inflated layout is attached to root_view.
		View.inflate(this, layoutResID, root);
	}
	
	protected void setupToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// Uses the activity's current title; subclasses may change it later through setTitle.
		mToolbar.setTitle(getTitle());
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mFavoriteButton = (CheckableImageButton) findViewById(R.id.button_favorite);
	}
	
	public Toolbar getToolbar() {
		return mToolbar;
	}
	
	public void setToolbarAsBackNavigation() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	
	/**
	 * Sets a click handler on the toolbar's navigation button. With a null listener, tapping the
	 * arrow does nothing.
	 */
	public void setToolbarAsBackNavigation(@Nullable final ToolbarBackActionListener listener) {
		setToolbarAsBackNavigation();
		
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onBackPressed();
			}
		});
	}
	
	public void hideToolbar() {
		mToolbar.setVisibility(View.GONE);
	}
	
	public void setProgressVisible(boolean visible) {
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public CheckableImageButton getFavoriteButton() {
		return mFavoriteButton;
	}
}
