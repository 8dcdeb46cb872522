package net.cytenix.museon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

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
        PrefsUtil.saveLong(app, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_menu) instanceof MainMenuFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_secondary_menu) instanceof SecondaryMenuFragment);
        View sheet = activity.findViewById(R.id.container_sliding_menu);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertNotNull(activity.findViewById(R.id.placesMenuRoot));
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
    }
}
