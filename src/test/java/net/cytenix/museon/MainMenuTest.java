/*
 * Checks the main screen under Robolectric: its start-up state over the database copied on first
 * launch, how the back key works with the bottom sheet, which screen each menu entry opens, and
 * how the menus move as the sheet slides. Each test first stores the current time as the last sync
 * and then builds MainActivity in full. The slide test calls the fragments' panel callbacks
 * directly and reads the resulting view positions.
 */
package net.cytenix.museon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomSheetBehavior;
import android.content.Intent;
import android.view.View;

import net.cytenix.museon.about.AboutActivity;
import net.cytenix.museon.background.BackgroundActivity;
import net.cytenix.museon.opinions.OpinionsActivity;
import net.cytenix.museon.places.PlacesActivity;
import net.cytenix.museon.stories.StoriesActivity;

import net.cytenix.museon.main.MainActivity;
import net.cytenix.museon.main.MainMenuFragment;
import net.cytenix.museon.main.SecondaryMenuFragment;
import net.cytenix.museon.models.QuestionModel;
import net.cytenix.museon.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void startShowsTheMainMenuOverTheCopiedDatabase() {
        MuseonApplication app = (MuseonApplication) RuntimeEnvironment.getApplication();
        // The first launch copied the database: Sugar's tables are there and empty.
        assertEquals(0, QuestionModel.listAll(QuestionModel.class).size());
        // Stores the current time as the last sync, the same mark Host.sync sets.
        PrefsUtil.saveLong(app, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_menu) instanceof MainMenuFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_secondary_menu) instanceof SecondaryMenuFragment);
        View sheet = activity.findViewById(R.id.container_sliding_menu);
        // The menu sheet is expected fully open at start, with the places entry present and the
        // toolbar hidden.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertNotNull(activity.findViewById(R.id.placesMenuRoot));
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
    }

    private MainActivity fresh() {
        PrefsUtil.saveLong(RuntimeEnvironment.getApplication(), null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void backExpandsACollapsedSheetAndLeavesFromAnExpandedOne() {
        MainActivity activity = fresh();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.container_sliding_menu));
        // Sets the sheet to collapsed directly; the first back press must then reopen it without
        // finishing, and the second must finish.
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        activity.onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity activity = fresh();
        Object[][] entries = {
                {R.id.backgroundMenuRoot, BackgroundActivity.class}, {R.id.placesMenuRoot, PlacesActivity.class},
                {R.id.slidingTopMenuListStories, StoriesActivity.class}, {R.id.slidingTopMenuListOpinions, OpinionsActivity.class},
                {R.id.slidingTopMenuListAbout, AboutActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
        // from its own click.
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The events entry does not open a screen of the app; it starts a viewing intent for
        // ACTUEEL_URL.
        activity.findViewById(R.id.eventsMenuRoot).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constants.ACTUEEL_URL, browser.getDataString());
    }

    @Test
    public void slidingTheSheetMovesTheMenusInFromTheSides() {
        MainActivity activity = fresh();
        MainMenuFragment main = (MainMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_menu);
        SecondaryMenuFragment secondary = (SecondaryMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_secondary_menu);
        int width = Constants.SCREEN_WIDTH;
        // At 0.25 open, places is pushed 0.75 of the width to the right and background and birds
        // the same distance to the left: on a 1080 px screen, 810 and -810.
        main.onPanelSlide(0.25f);
        secondary.onPanelSlide(0.25f);
        assertEquals(width * 0.75f, activity.findViewById(R.id.placesMenuRoot).getX(), 0.5f);
        assertEquals(-width * 0.75f, activity.findViewById(R.id.backgroundMenuRoot).getX(), 0.5f);
        assertEquals(-width * 0.75f, activity.findViewById(R.id.birds).getX(), 0.5f);
        // Below half open the world frame waits at half the screen's height.
        assertEquals(Constants.SCREEN_HEIGHT / 2f, activity.findViewById(R.id.worldFrame).getY(), 0.5f);
        // Past half open the frame rises: at 0.75 it sits at a quarter of the screen's height,
        // which is 480 px on a 1920 px screen.
        secondary.onPanelSlide(0.75f);
        assertEquals(Constants.SCREEN_HEIGHT / 4f, activity.findViewById(R.id.worldFrame).getY(), 0.5f);
        // Once the sheet is expanded, the places menu is back at x = 0.
        main.onPanelExpanded();
        assertEquals(0f, activity.findViewById(R.id.placesMenuRoot).getX(), 0f);
    }
}
