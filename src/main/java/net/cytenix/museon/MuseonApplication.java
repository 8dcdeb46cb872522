/*
 * Application subclass that runs once per process start. It starts crash reporting, records the
 * screen size in Constants, creates one analytics tracker, copies the bundled database on first
 * launch and initialises the location helper. It also offers static helpers for the device
 * language and for one shared loader dialog. That loader is a single static instance, so show and
 * hide calls from any screen act on the same dialog.
 */
package net.cytenix.museon;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

import net.cytenix.museon.managers.LocationHelper;
import net.cytenix.museon.utils.Helpers;
import net.cytenix.museon.utils.LoaderDialogFragment;
import net.cytenix.museon.utils.PrefsUtil;

public class MuseonApplication extends SugarApp {
	private HashMap<TrackerName, Tracker> mTrackers;
	/**
	 * Created when the class loads and shared by every caller. Each showLoaderDialog call replaces
	 * its options before showing it.
	 */
	public static LoaderDialogFragment loader = LoaderDialogFragment.newInstance();

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		Constants.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		Constants.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;

		mTrackers = new HashMap<>(); // Initialise the mTrackers map (App could have more than one tracker)
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this); // Get tracker with provided id.
		mTrackers.put(TrackerName.APP_TRACKER, analytics.newTracker("UA-XXXXXXXX-X"));

		// Copy database if app is launched for the first time
		if (!PrefsUtil.readBool(this, null, Constants.SHARED_PREF_APP_LAUNCHED_BEFORE, false))
		{
			Log.i(Constants.TAG, "Copy database");
			Helpers.copyDatabaseFromAssets(this);
			PrefsUtil.saveBool(this, null, Constants.SHARED_PREF_APP_LAUNCHED_BEFORE, true);
		}

		// Runs last, after the database copy, and passes the application context.
		LocationHelper.getInstance().init(getApplicationContext());
	}

	/**
	 * Only the language part of the locale is compared. A Belgian Dutch locale still gives "nl",
	 * while a French locale gives "en", as does every other language.
	 */
	public static String getLanguage() {
		Log.d( "test", Locale.getDefault().getLanguage());
		if (Locale.getDefault().getLanguage().equals(Constants.DUTCH)) {
			return Constants.DUTCH;
		}
		else {
			return Constants.ENGLISH;
		}
	}

	public Tracker getTracker() {
		return mTrackers.get(TrackerName.APP_TRACKER);
	}

	@Deprecated
	public static LoaderDialogFragment getLoaderDialogFragment () {
		return loader;
	}

	public static void showLoaderDialog(final FragmentManager fragmentManager, boolean isCancelable) {
		showLoaderDialog(fragmentManager, isCancelable, null);
	}

	/**
	 * The options are set before show, and the two-argument overload passes null for them.
	 * Cancelability is applied after show.
	 */
	public static void showLoaderDialog(final FragmentManager fragmentManager, boolean isCancelable, final LoaderDialogFragment.LoaderDialogOptions options) {
		loader.setLoaderDialogOptions(options);
		loader.show(fragmentManager, "loaderDialog");
		loader.setCancelable(isCancelable);
	}

	public static void hideLoaderDialog(boolean cancel){
		loader.dismiss(cancel);
	}

	/**
	 * Key for mTrackers. onCreate stores only APP_TRACKER, and getTracker reads it back.
	 */
	public enum TrackerName {
		APP_TRACKER // Tracker used only in this app.
	}
}
