/*
 * Checks under Robolectric the content screens filled from synced data: the background and story
 * lists, their detail screens, the about text in each language, and the toolbar back arrow. Each
 * test starts from reset singletons and a fresh sync of both languages from the stub server. The
 * lists are laid out by hand so their rows exist, and a tapped row's intent is used to build the
 * detail screen.
 */
package net.cytenix.museon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.cytenix.museon.about.AboutActivity;
import net.cytenix.museon.background.BackgroundActivity;
import net.cytenix.museon.background.BackgroundDetailActivity;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.stories.StoriesActivity;
import net.cytenix.museon.stories.StoryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.sync();
    }

    /**
     * A ListView creates its child rows only during layout, so without measure and layout
     * getChildAt would return null; 3000 px of height leaves room for the rows these tests read.
     */
    private static ListView laidOut(Activity activity, int id) {
        ListView rows = activity.findViewById(id);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row, and starts the screen that it asks for. */
    private static <T extends Activity> T open(Activity list, ListView rows, int position, Class<T> screen) {
        // The click makes the list's activity call startActivity, which Robolectric records
        // instead of launching; the test checks the target and builds that screen from the same
        // intent.
        rows.performItemClick(rows.getChildAt(position), position, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void backgroundsListTitlesAndARowOpensItsDetail() {
        BackgroundActivity list = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        ListView rows = laidOut(list, R.id.backgroundListView);
        // Two rows are expected, and the first row's description view is expected to be hidden.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("The first peace conference", text(rows.getChildAt(0), R.id.backgroundTitle));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.backgroundDescription).getVisibility());

        BackgroundDetailActivity detail = open(list, rows, 1, BackgroundDetailActivity.class);
        assertEquals("A court for the world", detail.getToolbar().getTitle().toString());
        assertEquals("The Peace Palace gave the world a permanent court.", text(detail.getWindow().getDecorView(), R.id.detailDescription));
    }

    @Test
    public void storiesAreSortedByTitleAndARowOpensItsDetail() {
        // Switches the default locale to Dutch before the screen is built, so the list shows the
        // Dutch rows sorted by title, with Een before Vrouwen.
        Locale.setDefault(new Locale("nl"));
        StoriesActivity list = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        ListView rows = laidOut(list, R.id.storiesListView);
        assertEquals("Een kinderbrief", text(rows.getChildAt(0), R.id.storyTitle));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.storyDescription).getVisibility());
        assertEquals("Vrouwen voor vrede", text(rows.getChildAt(1), R.id.storyTitle));
        // The second row does show its description, so hiding depends on the row and not on the
        // list.
        assertEquals("1915", text(rows.getChildAt(1), R.id.storyDescription));

        StoryDetailActivity detail = open(list, rows, 1, StoryDetailActivity.class);
        assertEquals("Vrouwen voor vrede", detail.getToolbar().getTitle().toString());
        assertEquals("Ruim duizend vrouwen kwamen midden in de oorlog naar Den Haag.", text(detail.getWindow().getDecorView(), R.id.detailDescription));
    }

    @Test
    public void aboutShowsTheTextOfTheDeviceLanguage() {
        // The same screen is built under the default locale and then again after switching to
        // Dutch, and it is expected to show each language's text.
        AboutActivity english = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("The museum tells the story of peace and justice in The Hague.", text(english.getWindow().getDecorView(), R.id.detailDescription));
        Locale.setDefault(new Locale("nl"));
        AboutActivity dutch = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Het museum vertelt het verhaal van vrede en recht in Den Haag.", text(dutch.getWindow().getDecorView(), R.id.detailDescription));
    }

    @Test
    public void theToolbarsBackArrowGoesBack() {
        for (Class<? extends ToolbarActivity> screen : java.util.Arrays.asList(AboutActivity.class, BackgroundActivity.class, StoriesActivity.class)) {
            ToolbarActivity activity = Robolectric.buildActivity(screen).setup().get();
            // clickMenuItem returns true only when the activity handled the item; the home
            // handler's back press then finishes the screen.
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            assertTrue(activity.isFinishing());
        }
    }
}
