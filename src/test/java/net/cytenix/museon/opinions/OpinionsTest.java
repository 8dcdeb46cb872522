/*
 * Robolectric tests of the opinions screens: the question list, the question screen, and the
 * answer screen that shows the vote split. Each test resets and syncs both languages first, then
 * walks the screens the way a user would. A row tap in OpinionsActivity starts QuestionActivity,
 * or AnswerActivity for a question already voted on, and each started intent is used to build the
 * next activity. Votes are posted to the stub server. A reply with answers leads to
 * AnswerActivity, while a failed or empty reply shows a toast and keeps the question open.
 */
package net.cytenix.museon.opinions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.cytenix.museon.Host;
import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.R;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.AnswerModel;
import net.cytenix.museon.models.QuestionModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OpinionsTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.sync();
    }

    /**
     * Runs the main-looper work that falls due within the next 100 ms, so posted UI updates and
     * loader dialogs settle before views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of the list of questions, and gives the screen that it starts. */
    private static Intent tapQuestion(int position) {
        OpinionsActivity list = Robolectric.buildActivity(OpinionsActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.opinionsListView);
        // Calling performItemClick with a null view fires the list's item listener for that
        // position. The activity it starts is then taken from the list's shadow.
        rows.performItemClick(null, position, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    private static QuestionActivity question(Intent intent) {
        // The intent from the tapped row carries the question, so the screen is built from that
        // intent and idled before use.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void theListShowsEachQuestionWithoutItsMarkup() {
        OpinionsActivity list = Robolectric.buildActivity(OpinionsActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.opinionsListView);
        // The rows exist only after measure and layout; without these calls getChildAt(0) would
        // give null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        // Two questions are listed. The first row shows the question text as plain words, without
        // the HTML tags that the stored text holds.
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        assertEquals("Can war be just?", ((TextView) first.findViewById(R.id.opinionsTitle)).getText().toString());
        assertEquals("Can a war ever be just?", ((TextView) first.findViewById(R.id.opinionsQuestion)).getText().toString().trim());
    }

    @Test
    public void anAnsweredVoteShowsTheSplitThatCameBack() {
        // Row 1 is English question 11, which has no vote yet, so the tap opens QuestionActivity.
        Intent opened = tapQuestion(1);
        assertEquals(QuestionActivity.class.getName(), opened.getComponent().getClassName());
        QuestionActivity screen = question(opened);
        assertEquals("Should women lead peace talks?", text(screen, R.id.opinionsQuestionTitle));
        assertEquals("Agree", text(screen, R.id.opinionsQuestionFirstShort));
        assertEquals("completely", text(screen, R.id.opinionsQuestionFirstText));
        assertEquals("Disagree", text(screen, R.id.opinionsQuestionSecondShort));
        // Two answers of its own language, after both languages were synced: no third button.
        assertEquals(View.GONE, screen.findViewById(R.id.opinionsQuestionOther).getVisibility());

        screen.findViewById(R.id.opinionsQuestionYes).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still finds it.
        Host.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        assertTrue(screen.isFinishing());
        Intent answers = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answers.getComponent().getClassName());

        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, answers).setup().get();
        idle();
        // Once the vote is posted, question 11 is marked as voted for this user.
        assertTrue(DataManager.getInstance(answer).getQuestionItem(11).isUserHasVoted(answer));
        // The file holds 3 and 1 votes; this is the only test that votes on the English question 11.
        assertEquals("Agree 80%, Disagree 20%", answer.findViewById(R.id.opinionsAnswerProgress).getContentDescription().toString());
        // The file's 3 and 1 votes plus this "Agree" make 4 of 5, which gives 80% and 20% and a
        // counter of 5.
        assertEquals("5", text(answer, R.id.opinionsAnswerCounterNumber));
        assertEquals("Aletta Jacobs thought women could end the war.", text(answer, R.id.opinionsAnswerFeedback));
        ViewGroup places = answer.findViewById(R.id.opinionsAnswerLearnMoreContainer);
        // There are two learn-more places. Tapping the second one, Hugo Grotius, opens the detail
        // of place 2.
        assertEquals(2, places.getChildCount());
        assertEquals("Hugo Grotius", ((TextView) places.getChildAt(1)).getText().toString());
        places.getChildAt(1).performClick();
        assertEquals(2, shadowOf(answer).getNextStartedActivity().getIntExtra(PoiDetailActivity.EXTRA_ID, -1));
    }

    @Test
    public void anAnsweredQuestionGoesStraightToTheStoredSplit() {
        // The Dutch locale selects the Dutch rows and texts. Question 10 is then marked as voted,
        // so the row tap skips the question screen.
        Locale.setDefault(new Locale("nl"));
        QuestionModel question = DataManager.getInstance(RuntimeEnvironment.getApplication()).getQuestionItem(10);
        question.setUserHasVoted(RuntimeEnvironment.getApplication(), true);

        Intent answers = tapQuestion(0);
        assertEquals(AnswerActivity.class.getName(), answers.getComponent().getClassName());
        Bundle arguments = answers.getBundleExtra(AnswerActivity.EXTRA_ARGUMENTS);
        // The first answer says "ja": red and green.
        assertTrue(arguments.getBoolean(OpinionsActivity.EXTRA_RED_AND_GREEN_COLOR));

        // The toolbar shows the Dutch question title, so the locale set above also drives the
        // answer screen.
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, answers).setup().get();
        idle();
        // Nobody votes on the Dutch question 10: the file's 4, 4 and 2 votes.
        assertEquals("Ja 40%, Nee 40%, Hangt 20%", answer.findViewById(R.id.opinionsAnswerProgress).getContentDescription().toString());
        // 4 + 4 + 2 = 10 votes, which gives shares of 40%, 40% and 20%.
        assertEquals("10", text(answer, R.id.opinionsAnswerCounterNumber));
        assertEquals("Kan oorlog rechtvaardig zijn?", answer.getToolbar().getTitle().toString());
    }

    @Test
    public void skipShowsTheStoredSplitWithoutVoting() {
        // Skipping goes to the answers without posting: no loader is shown, the arguments carry no
        // JSON reply, and no vote is marked.
        QuestionActivity screen = question(tapQuestion(0));
        screen.findViewById(R.id.opinionsQuestionSkip).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertFalse(Host.loaderShowing());
        Intent answers = shadowOf(screen).getNextStartedActivity();
        assertNull(answers.getBundleExtra(AnswerActivity.EXTRA_ARGUMENTS).getString(OpinionsActivity.EXTRA_JSON_RESPONSE));
        assertFalse(DataManager.getInstance(screen).getQuestionItem(10).isUserHasVoted(screen));

        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, answers).setup().get();
        idle();
        // The counter must equal the sum of question 10's stored votes as read from the database.
        long stored = 0;
        for (AnswerModel model : DataManager.getInstance(answer).getQuestionItem(10).getAnswers()) {
            stored += model.getVotes();
        }
        assertEquals(Long.toString(stored), text(answer, R.id.opinionsAnswerCounterNumber));
    }

    @Test
    public void aQuestionNobodyVotedOnShowsNoShares() {
        // All stored votes of question 10 are set to 0 and saved, so the split totals zero.
        for (AnswerModel model : DataManager.getInstance(RuntimeEnvironment.getApplication()).getQuestionItem(10).getAnswers()) {
            model.setVotes(0L);
            model.save();
        }
        QuestionActivity screen = question(tapQuestion(0));
        screen.findViewById(R.id.opinionsQuestionSkip).performClick();
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        // With zero votes, the counter reads 0 and each of the three answers shows 0%, and the
        // screen still builds.
        assertEquals("0", text(answer, R.id.opinionsAnswerCounterNumber));
        assertEquals("Yes 0%, No 0%, Depends 0%", answer.findViewById(R.id.opinionsAnswerProgress).getContentDescription().toString());
    }

    @Test
    public void aReplyWithoutAnswersCountsAsAFailedPost() {
        QuestionActivity screen = question(tapQuestion(0));
        QuestionFragment fragment = (QuestionFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // A loader is shown first so the test can see the empty reply dismiss it.
        // executePendingTransactions makes both the show and the dismiss take effect before the
        // checks.
        MuseonApplication.showLoaderDialog(screen.getSupportFragmentManager(), false);
        screen.getSupportFragmentManager().executePendingTransactions();
        // An empty JSON object has no answers and is handled like a failed post: the
        // connection_failed toast appears and the screen stays open.
        fragment.onAnswerPostedSuccess(new JSONObject());
        screen.getSupportFragmentManager().executePendingTransactions();
        assertFalse(Host.loaderShowing());
        assertEquals(screen.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancellingTheLoaderTellsItsCaller() {
        QuestionActivity screen = question(tapQuestion(0));
        final boolean[] cancelled = new boolean[1];
        // Shows a cancelable loader with a callback. Cancelling its dialog and idling must invoke
        // the callback.
        MuseonApplication.showLoaderDialog(screen.getSupportFragmentManager(), true, () -> cancelled[0] = true);
        screen.getSupportFragmentManager().executePendingTransactions();
        MuseonApplication.loader.getDialog().cancel();
        idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void aFailedPostToastsAndKeepsTheQuestion() {
        QuestionActivity screen = question(tapQuestion(0));
        System.setProperty("stub.data", "stubs/missing");
        try {
            // Question 10 has a third answer (Yes, No, Depends), so its button is shown and posts
            // a vote. With stub.data pointing at no data, that post fails.
            screen.findViewById(R.id.opinionsQuestionOther).performClick();
            Host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        } finally {
            System.clearProperty("stub.data");
        }
        // A failed post shows a toast, starts no screen, keeps the activity open and leaves the
        // question unvoted.
        assertEquals(screen.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(DataManager.getInstance(screen).getQuestionItem(10).isUserHasVoted(screen));
    }
}
