/*
 * Lists every question from DataManager in a ListView through OpinionsAdapter and sends a tapped
 * question to one of two screens depending on whether the user has voted. A question already voted
 * on opens AnswerActivity straight away. Its bundle holds the question ID, a null JSON response,
 * the first word of each answer and an optional red-and-green flag. An unanswered question opens
 * QuestionActivity with only its ID. The bundle keys declared here are the names the other screens
 * in this package use to read those values.
 */
package net.cytenix.museon.opinions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.QuestionModel;

public class OpinionsActivity extends ToolbarActivity {

    /**
     * These bundle keys are written here, by QuestionFragment and by MapHostFragment, and read by
     * QuestionFragment, AnswerFragment and PoiDetailFragment. The string value is what gets
     * stored, so changing a value breaks every reader that uses the old one.
     */
    public static final String EXTRA_QUESTION_ID = "QuestionID";
    public static final String EXTRA_JSON_RESPONSE = "JSON";
    public static final String EXTRA_FROM_MAP = "FromMap";
    public static final String EXTRA_RED_AND_GREEN_COLOR = "RedAndGreenColor";

    public static final String EXTRA_CIRCLE_WORD_1 = "CircleWord1";
    public static final String EXTRA_CIRCLE_WORD_2 = "CircleWord2";
    public static final String EXTRA_CIRCLE_WORD_3 = "CircleWorld3";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinions);
        trackScreenView("Opinions screen");
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews(){

        setToolbarAsBackNavigation();

        // The question list comes from the DataManager singleton and is handed to the adapter as
        // it is; the click listener reads items back from the adapter by position.
        DataManager dataManager = DataManager.getInstance(getApplicationContext());
        final List<QuestionModel> questions = dataManager.getQuestions();
        final OpinionsAdapter opinionsAdapter = new OpinionsAdapter(getApplicationContext(), R.layout.list_item_opinion, questions);

        ListView opinionsListView = (ListView) findViewById(R.id.opinionsListView);
        opinionsListView.setAdapter(opinionsAdapter);
        opinionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was given to the adapter.
                QuestionModel questionModel = opinionsAdapter.getItem(position);
                if (questionModel.isUserHasVoted(getApplicationContext())){

                    Bundle bundle = new Bundle();
                    bundle.putInt(OpinionsActivity.EXTRA_QUESTION_ID, questionModel.getQuestionID());
                    bundle.putBoolean(OpinionsActivity.EXTRA_FROM_MAP, false);
                    // The JSON response is put as null because no answer is posted on this path.
                    bundle.putString(OpinionsActivity.EXTRA_JSON_RESPONSE, null);

                    // The flag is set only when the first answer, lower-cased, contains "yes" or
                    // "ja" as a substring; otherwise the key is left out of the bundle rather than
                    // set to false.
                    if (questionModel.getAnswers().get(0).getAnswer().toLowerCase().contains("yes") || questionModel.getAnswers().get(0).getAnswer().toLowerCase().contains("ja")){
                        bundle.putBoolean(OpinionsActivity.EXTRA_RED_AND_GREEN_COLOR, true);
                    }

                    String word1 = questionModel.getAnswers().get(0).getAnswer().split(" ",2)[0];
                    String word2 = questionModel.getAnswers().get(1).getAnswer().split(" ",2)[0];
                    // word3 stays null when there are only two answers, and that null is stored
                    // under the third key.
                    String word3 = null;
                    if (questionModel.getAnswers().size() > 2) {
                        word3 = questionModel.getAnswers().get(2).getAnswer().split(" ", 2)[0];
                    }

                    bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_1, word1);
                    bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_2, word2);
                    bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_3, word3);

                    // The overridden transition makes the new screen slide in from the right while
                    // this one leaves to the left.
                    startActivity(AnswerActivity.getStartIntent(getApplicationContext(),bundle));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt(OpinionsActivity.EXTRA_QUESTION_ID, questionModel.getQuestionID());
                    startActivity(QuestionActivity.getStartIntent(getApplicationContext(), bundle));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            }
        });

    }

}
