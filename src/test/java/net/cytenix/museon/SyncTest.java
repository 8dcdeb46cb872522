/*
 * Robolectric tests of the app's data sync and of vote posting, run against the local stub server.
 * Each test starts from Host.reset(). A sync is started either through MainActivity, where the
 * dialog or the Wi-Fi state decides whether it runs, or directly through DataManager. Its end is
 * observed through the progress dialog, broadcast receivers, started services or the last-sync
 * time kept in preferences. The system property stub.data names the directory the stub data comes
 * from, as aRunWithNoQuestionsStillEndsSynced shows. Each test that sets it clears it in a finally
 * block, so later tests get the normal data.
 */
package net.cytenix.museon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.DialogInterface;
import android.os.Looper;

import net.cytenix.museon.interfaces.PostAnswerResult;
import net.cytenix.museon.main.MainActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.AnswerResultModel;
import net.cytenix.museon.models.AboutModel;
import net.cytenix.museon.models.AnswerModel;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.QuestionHasPoiModel;
import net.cytenix.museon.models.QuestionModel;
import net.cytenix.museon.models.StoryModel;
import net.cytenix.museon.services.DataService;
import net.cytenix.museon.utils.Helpers;
import net.cytenix.museon.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Reads the stored last-sync time, falling back to 0 when none is stored.
     */
    private static long lastSync() {
        return PrefsUtil.readLong(RuntimeEnvironment.getApplication(), null, Constants.SHARED_PREF_LAST_SYNC, 0L);
    }

    @Test
    public void expiredDataIsSyncedInBothLanguagesAfterNoOnTheDialog() {
        // setup() takes MainActivity through create, start and resume, which is where it shows its
        // dialog. No Wi-Fi is set in this test, so that dialog is the latest one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without Wi-Fi the user is asked first; "no" (don't skip) starts the sync.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the work posted by the click run, so the progress dialog
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The sync must close its progress dialog within 30 s. The 10 counted below are the
        // answers of both languages' questions together.
        Host.runUntil(() -> !progress.isShowing(), 30000);
        // The last question's answer ends the sync; the other questions' answers may come after it.
        Host.runUntil(() -> AnswerModel.listAll(AnswerModel.class).size() == 10, 5000);

        // Four places in each language show that both the English and the Dutch runs finished.
        // Place 1 is read in Dutch for its translated title and text.
        assertEquals(4, PointOfInterestModel.find(PointOfInterestModel.class, "language = ?", "en").size());
        assertEquals(4, PointOfInterestModel.find(PointOfInterestModel.class, "language = ?", "nl").size());
        PointOfInterestModel palace = DataManager.getPointOfInterest(1, "nl");
        assertEquals("Vredespaleis", palace.getTitle());
        assertTrue(palace.getText().startsWith("Het Vredespaleis"));
        assertEquals(2, StoryModel.find(StoryModel.class, "language = ?", "nl").size());
        assertEquals(2, AboutModel.listAll(AboutModel.class).size());
        assertEquals(2, QuestionModel.find(QuestionModel.class, "language = ?", "en").size());
        // A finished sync leaves a fresh sync time, so isDataExpired is false; the resume below
        // depends on this.
        assertFalse(DataService.isDataExpired(RuntimeEnvironment.getApplication()));

        // A later resume finds the data fresh and doesn't ask or sync again.
        ShadowDialog.reset();
        // Pause and resume run MainActivity's resume path again. Because ShadowDialog was cleared
        // first, a null latest dialog means no new dialog was shown.
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Makes the connectivity service report a connected Wi-Fi network, on which MainActivity syncs
     * without asking. The type name is set by reflection because newInstance takes no name
     * argument.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void aFailedRequestResetsTheSyncTimeAndStartsTheEnglishSyncAgain() {
        onWifi();
        System.setProperty("stub.data", "stubs/missing");
        try {
            // On Wi-Fi the sync starts at once, without asking.
            Robolectric.buildActivity(MainActivity.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            // The value 42 is saved after setup, so a nonzero sync time is in place while the
            // failing sync runs. The later check for 0 proves that the failure wrote the reset
            // value.
            PrefsUtil.saveLong(RuntimeEnvironment.getApplication(), null, Constants.SHARED_PREF_LAST_SYNC, 42L);

            Host.runUntil(() -> !progress.isShowing(), 30000);
        } finally {
            System.clearProperty("stub.data");
        }
        assertEquals(0L, lastSync());
        // The next started service must be an English request with the sync flag set.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Constants.ENGLISH, again.getStringExtra(DataService.EXTRA_LANGUAGE));
        assertTrue(again.getBooleanExtra(DataService.EXTRA_SYNC, false));
    }

    @Test
    public void aSyncThatKeepsFailingEndsAfterThreeRetries() {
        onWifi();
        // One application shadow is kept, so the receiver list and the service queue are read from
        // the same app.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent failed = new Intent(Constants.ACTION_DATABASE_NOT_SYNCED);
        System.setProperty("stub.data", "stubs/missing");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits until nothing is registered for ACTION_DATABASE_NOT_SYNCED any more. After
            // that, no started service may remain.
            Host.runUntil(() -> app.getReceiversForIntent(failed).isEmpty(), 30000);
        } finally {
            System.clearProperty("stub.data");
        }
        assertNull(app.getNextStartedService());
    }

    @Test
    public void comingBackDuringASyncKeepsTheOneSyncAndLeavingEndsIt() {
        onWifi();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Consuming the first sync's service intent here means a null result after the restart
        // proves that the return started no second sync.
        assertNotNull(app.getNextStartedService());

        // A full stop and restart while the sync runs must keep the very same progress dialog.
        controller.pause().stop().restart().start().resume();
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertNull(app.getNextStartedService());

        // Destroying the activity must close the dialog and drop the receiver for the
        // English-synced broadcast.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        assertTrue(app.getReceiversForIntent(new Intent(Constants.ACTION_EN_DATABASE_SYNCED)).isEmpty());
    }

    /**
     * Registers a receiver on the application for the given action and returns a one-element array
     * that the receiver sets to true. The array lets the tests' lambdas read a flag that changes
     * later.
     */
    private static boolean[] heard(String action) {
        final boolean[] heard = new boolean[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter(action));
        return heard;
    }

    @Test
    public void aSecondRunKeepsOneLinkPerPlaceOfAQuestion() {
        // Host.sync() leaves an already synced database, so the Dutch seed below is a second run
        // over data that already has links.
        Host.sync();
        int links = QuestionHasPoiModel.listAll(QuestionHasPoiModel.class).size();
        final boolean[] synced = heard(Constants.ACTION_NL_DATABASE_SYNCED);
        DataManager.getInstance(RuntimeEnvironment.getApplication()).startSeed(Constants.DUTCH);
        Host.runUntil(() -> synced[0], 30000);
        // The other question's answer may come after the broadcast.
        long settled = System.currentTimeMillis() + 1000;
        // Waits about one second past the broadcast, within a 5 s limit, so that late answers are
        // stored before the links are counted. The count must match the first run's.
        Host.runUntil(() -> System.currentTimeMillis() > settled, 5000);
        assertEquals(links, QuestionHasPoiModel.listAll(QuestionHasPoiModel.class).size());
    }

    @Test
    public void aRunWithNoQuestionsStillEndsSynced() throws IOException {
        // Builds a stub data root with only an English folder: the four kinds are copied from
        // stubs/data/en, and questions.json holds an empty array.
        Path data = Files.createTempDirectory("stub");
        Files.createDirectory(data.resolve("en"));
        for (String kind : new String[]{"pois", "routes", "events", "articles"}) {
            Files.copy(Paths.get("stubs/data/en", kind + ".json"), data.resolve("en").resolve(kind + ".json"));
        }
        Files.write(data.resolve("en/questions.json"), "[]".getBytes(StandardCharsets.UTF_8));
        final boolean[] synced = heard(Constants.ACTION_EN_DATABASE_SYNCED);
        System.setProperty("stub.data", data.toString());
        try {
            // Starts the English sync directly with its flag set, without going through
            // MainActivity. The EN-synced broadcast must still arrive even though no question is
            // stored.
            DataManager.getInstance(RuntimeEnvironment.getApplication()).startSync(Constants.ENGLISH, true);
            Host.runUntil(() -> synced[0], 30000);
        } finally {
            System.clearProperty("stub.data");
        }
        assertEquals(0, QuestionModel.listAll(QuestionModel.class).size());
    }

    @Test
    public void dataExpiresAfterMoreThanADay() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(DataService.isDataExpired(context));
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. A sync time 5 s short of a day old
        // counts as fresh; one that is a day and 1 ms old counts as expired. The first assertion
        // relies on no sync time being stored after the reset.
        long day = 24 * 60 * 60 * 1000;
        PrefsUtil.saveLong(context, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis() - day + 5000);
        assertFalse(DataService.isDataExpired(context));
        PrefsUtil.saveLong(context, null, Constants.SHARED_PREF_LAST_SYNC, System.currentTimeMillis() - day - 1);
        assertTrue(DataService.isDataExpired(context));
    }

    @Test
    public void aPostedVoteIsCountedAndComesBackAsTheSplit() {
        Locale.setDefault(new Locale("nl"));
        final JSONObject[] reply = new JSONObject[1];
        // Posts a vote on Dutch question 11 whose text carries a trailing space; the answer read
        // back below is expected without it. A failed post throws, so the test cannot pass on the
        // failure path.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).postAnswer(11, "Helemaal eens ", new PostAnswerResult() {
            @Override
            public void onAnswerPostedSuccess(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onAnswerPostedFailed() {
                throw new AssertionError("post failed");
            }
        });
        Host.runUntil(() -> reply[0] != null, 10000);

        final AnswerResultModel[] split = new AnswerResultModel[1];
        // getQuestionAnswers parses the posted reply's JSON and hands the result to the callback.
        // The assertions read split[0] at once, so they rely on the callback having run before the
        // call returns.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).getQuestionAnswers(reply[0].toString(), result -> split[0] = result);
        // The file holds 2 and 2 votes; this is the only test that votes on the Dutch question 11.
        assertEquals(5, split[0].getVotesTotal());
        assertEquals("Helemaal eens", split[0].getAnswers()[0].getAnswer());
        // With 5 votes, the voted answer has 2 + 1 = 3, giving 3/5 = 60%, and the other has 2/5 =
        // 40%. With only two answers, index 2 of the array stays null.
        assertEquals(60, split[0].getAnswers()[0].getPercentage());
        assertEquals(40, split[0].getAnswers()[1].getPercentage());
        assertNull(split[0].getAnswers()[2]);
        assertEquals("Aletta Jacobs dacht dat vrouwen de oorlog konden beëindigen.", split[0].getFeedback());

        // A fourth answer is kept too.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).getQuestionAnswers("{\"answers\": ["
                + "{\"title\": \"A\", \"percentage\": 25}, {\"title\": \"B\", \"percentage\": 25}, "
                + "{\"title\": \"C\", \"percentage\": 25}, {\"title\": \"D\", \"percentage\": 25}], "
                + "\"vote_count\": 4, \"feedback\": \"\"}", result -> split[0] = result);
        // Index 3 can be read, so the answers array holds at least four slots. The hash check
        // expects 32 characters for MD5's 16 bytes.
        assertEquals("D", split[0].getAnswers()[3].getAnswer());
        // The vote's hash has two digits a byte, as MD5 is written.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Helpers.md5(""));
    }

    @Test
    public void yesOnTheDialogSkipsTheSync() {
        // Without Wi-Fi, MainActivity asks first. Choosing "yes" skips the sync, so the dialog
        // closes and no service is started.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
