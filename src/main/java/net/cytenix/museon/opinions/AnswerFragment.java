/*
 * Shows the result of an opinion question: question text, vote count, feedback, a ProgressWheel
 * split by answer share, and a list of linked POIs that open their detail screens.
 * onActivityCreated reads the arguments, shows the loader, picks the wheel colors and passes the
 * question from DataManager straight to onQuestionDetailDataLoaded. When vote-response JSON was
 * passed in, the question is marked as voted and DataManager's parsed result arrives in
 * onQuestionDetailAnswerDataLoaded; otherwise the shares come from stored AnswerModel votes. In
 * both paths the loader is hidden after the wheel is set, and mQuestion must be assigned before
 * setQuestionValues runs.
 */
package net.cytenix.museon.opinions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.R;
import net.cytenix.museon.base.BaseActivity;
import net.cytenix.museon.base.BaseFragment;
import net.cytenix.museon.interfaces.QuestionDetailAnswer;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.AnswerModel;
import net.cytenix.museon.models.AnswerResultModel;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.QuestionModel;
import net.cytenix.museon.views.ProgressWheel;

public class AnswerFragment extends BaseFragment implements QuestionDetailAnswer {

    TextView mViewQuestion;
    ProgressWheel mViewProgressWheel;
    TextView mViewVotesNumber;
    TextView mViewFeedback;
    LinearLayout mViewLearnMoreContainer;
    private QuestionModel mQuestion;

    /**
     * When true, POI rows open inside this activity and the screen title is left alone.
     */
    private boolean mFromMap;
    /**
     * Its presence alone picks the branch: non-null means a vote was just posted and results must
     * be fetched.
     */
    private String mJsonResponse;
    /**
     * Passed unchanged to the wheel's center texts in both result paths.
     */
    private String mCircleWord1;
    private String mCircleWord2;
    private String mCircleWord3;

    public AnswerFragment(){
        super();
    }


    /**
     * Arguments are attached only when non-null, but onActivityCreated reads getArguments()
     * without a check, so callers must pass a bundle.
     */
    public static Fragment newInstance(Bundle args){
        AnswerFragment fragment = new AnswerFragment();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_answers_detail, container, false);
        setupViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The arguments are read here, not in onCreateView, so views from setupViews already exist
        // when the wheel colors are set.
        super.onActivityCreated(savedInstanceState);

        trackScreenView("Answer screen");

        mFromMap = getArguments().getBoolean(OpinionsActivity.EXTRA_FROM_MAP, false);

        mJsonResponse = getArguments().getString(OpinionsActivity.EXTRA_JSON_RESPONSE);

        mCircleWord1 = getArguments().getString(OpinionsActivity.EXTRA_CIRCLE_WORD_1);
        mCircleWord2 = getArguments().getString(OpinionsActivity.EXTRA_CIRCLE_WORD_2);
        mCircleWord3 = getArguments().getString(OpinionsActivity.EXTRA_CIRCLE_WORD_3);

        //Start loading dialog
        MuseonApplication.showLoaderDialog(getActivity().getSupportFragmentManager(), false);

        // The red-and-green scheme sets only the three answer colors, so rim and bar keep the
        // wheel's own values; only the other scheme overrides them.
        if(getArguments().getBoolean(OpinionsActivity.EXTRA_RED_AND_GREEN_COLOR, false)){
            //Set the colors for the Progress wheels
            mViewProgressWheel.setYesColor(getResources().getColor(R.color.answer_green));
            mViewProgressWheel.setNoColor(getResources().getColor(R.color.answer_red));
            mViewProgressWheel.setOtherColor(getResources().getColor(R.color.answer_grey));
        }
        else{
            //Set the colors for the Progress wheels
            mViewProgressWheel.setYesColor(getResources().getColor(R.color.answer_blue));
            mViewProgressWheel.setNoColor(getResources().getColor(R.color.answer_yellow));

            mViewProgressWheel.setOtherColor(getResources().getColor(R.color.answer_green));
            //Set the rim and bar colors
            mViewProgressWheel.setRimColor(getResources().getColor(R.color.answer_green_light));
            mViewProgressWheel.setBarColor(getResources().getColor(R.color.answer_blue));
        }


        //Load the question
        int questionId = getArguments().getInt(OpinionsActivity.EXTRA_QUESTION_ID, -1);
        // Runs synchronously, so the question is in place before any DataManager callback can
        // reach setQuestionValues.
        onQuestionDetailDataLoaded(DataManager.getInstance(getContext()).getQuestionItem(questionId));

    }

    @Override
    public void onQuestionDetailAnswerDataLoaded(AnswerResultModel answerResultModel) {
        // Relies on mQuestion having been set in onQuestionDetailDataLoaded before
        // getQuestionAnswers was called.
        setQuestionValues(answerResultModel.getVotesTotal());

        // The array must have at least three slots; a null third slot marks a two-answer question.
        if(answerResultModel.getAnswers()[2] == null){
            //TWO possible answers
            long greenDegrees = (answerResultModel.getAnswers()[0].getPercentage() *360 / 100);

            mViewProgressWheel.setProgress((int)greenDegrees);
            // With two answers the second color fills the rest of the circle up to 360 degrees.
            mViewProgressWheel.setRedProgress(360);
            mViewProgressWheel.setCenterTexts(mCircleWord1, mCircleWord2, mCircleWord3);
            mViewProgressWheel.setTextPercentages(Long.toString(answerResultModel.getAnswers()[0].getPercentage())+"%", Long.toString(answerResultModel.getAnswers()[1].getPercentage())+"%", null);
        }
        else{
            // THREE possible answers
            long greenDegrees = (answerResultModel.getAnswers()[0].getPercentage() *360 / 100);
            long redDegrees = (answerResultModel.getAnswers()[1].getPercentage() * 360 / 100);

            mViewProgressWheel.setProgress((int)greenDegrees);
            // The second arc ends at the sum of both sweeps: 40% and 35% give 144 + 126 = 270, and
            // the third color covers what remains.
            mViewProgressWheel.setRedProgress((int)greenDegrees + (int)redDegrees);
            mViewProgressWheel.setCenterTexts(mCircleWord1, mCircleWord2, mCircleWord3);
            mViewProgressWheel.setTextPercentages(Long.toString(answerResultModel.getAnswers()[0].getPercentage())+"%", Long.toString(answerResultModel.getAnswers()[1].getPercentage())+"%", Long.toString(answerResultModel.getAnswers()[2].getPercentage())+"%");
            // Only this branch redraws the wheel explicitly.
            mViewProgressWheel.invalidate();

        }

        //Stop loading dialog
        MuseonApplication.hideLoaderDialog(true);
    }

    private void setupViews(View view) {
        mViewQuestion = (TextView)view.findViewById(R.id.opinionsAnswerQuestion);
        mViewProgressWheel = (ProgressWheel)view.findViewById(R.id.opinionsAnswerProgress);
        mViewVotesNumber = (TextView)view.findViewById(R.id.opinionsAnswerCounterNumber);
        mViewFeedback = (TextView)view.findViewById(R.id.opinionsAnswerFeedback);
        mViewLearnMoreContainer = (LinearLayout)view.findViewById(R.id.opinionsAnswerLearnMoreContainer);
    }

    public void onQuestionDetailDataLoaded(QuestionModel questionModel) {
        //Question loaded; after a vote the answer results are requested, otherwise the stored answers are shown
        mQuestion = questionModel;

        // After a vote the flag is written before results load, so isUserHasVoted already returns
        // true while the request is running.
        if(mJsonResponse != null){
            questionModel.setUserHasVoted(getContext(), true);
            questionModel.save();
            // The loader stays up here and is hidden in onQuestionDetailAnswerDataLoaded.
            DataManager.getInstance(getContext()).getQuestionAnswers(mJsonResponse, this);
        }
        else{
            //Get the vote total and percentage for each answer
            List<AnswerModel> answerModelList = questionModel.getAnswers();
            // Sums stored votes; every percentage below divides by this total. With no votes yet
            // the total is shown as 0 and divided as 1, so each share is 0%.
            long voteTotal = 0l;
            for(AnswerModel answerModel : answerModelList){
                voteTotal += answerModel.getVotes();
            }

            setQuestionValues(voteTotal);
            voteTotal = Math.max(voteTotal, 1);

            // Two answers or fewer take this branch; it still reads index 1, so at least two
            // stored answers are needed.
            if(answerModelList.size() <= 2){
                //TWO possible answers
                long share0 = mQuestion.getAnswers().get(0).getVotes() * 100L / voteTotal;
                // Rounds twice, first to a whole percent and then to whole degrees, so arcs can
                // differ slightly from an exact split.
                long greenDegrees = share0 * 360 / 100;

                mViewProgressWheel.setProgress((int)greenDegrees);
                mViewProgressWheel.setRedProgress(360);
                mViewProgressWheel.setCenterTexts(mCircleWord1, mCircleWord2, mCircleWord3);
                mViewProgressWheel.setTextPercentages(Long.toString(mQuestion.getAnswers().get(0).getVotes() * 100L / voteTotal)+"%", Long.toString(mQuestion.getAnswers().get(1).getVotes() * 100L / voteTotal)+"%", null);
            }
            else{
                // THREE possible answers
                long share0 = mQuestion.getAnswers().get(0).getVotes() * 100L / voteTotal;
                long share1 = mQuestion.getAnswers().get(1).getVotes() * 100L / voteTotal;

                long greenDegrees = share0 * 360 / 100;
                long redDegrees = share1 * 360 / 100;

                mViewProgressWheel.setProgress((int)greenDegrees);
                mViewProgressWheel.setRedProgress((int)greenDegrees + (int)redDegrees);
                mViewProgressWheel.setCenterTexts(mCircleWord1, mCircleWord2, mCircleWord3);
                // Each label is rounded down on its own, so the three can add to less than 100%.
                mViewProgressWheel.setTextPercentages(Long.toString(mQuestion.getAnswers().get(0).getVotes() * 100L / voteTotal)+"%", Long.toString(mQuestion.getAnswers().get(1).getVotes() * 100L / voteTotal)+"%", Long.toString(mQuestion.getAnswers().get(2).getVotes() * 100L / voteTotal)+"%");
            }

            //Stop loading dialog
            MuseonApplication.hideLoaderDialog(true);
        }



        //Get POI details
        for(final PointOfInterestModel poi : DataManager.getInstance(getContext()).getPointOfInterestByQuestionID(mQuestion.getQuestionID())){
            // Inflated with attachToRoot false so the row gets the container's layout params and
            // is added once, by addView.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_answer_pois, mViewLearnMoreContainer, false);
            ((TextView)v.findViewById(R.id.opinionsAnswerMoreListRowTitle)).setText(poi.getTitle());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From the map, the POI detail replaces this screen inside the current
                    // activity through BaseActivity.loadQuiz and keeps the from-map flag.
                    if(mFromMap){
                        Bundle args = new Bundle();
                        args.putInt(PoiDetailActivity.EXTRA_ID, poi.getPoiID());
                        args.putBoolean(OpinionsActivity.EXTRA_FROM_MAP, mFromMap);
                        getBaseActivity().loadQuiz(PoiDetailFragment.newInstance(args), PoiDetailFragment.class.getName());
                    }
                    else{
                        startActivity(PoiDetailActivity.getStartIntent(getContext(), poi.getPoiID()));
                        // Must follow startActivity directly for the slide animation to apply to
                        // this transition.
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                }
            });
            mViewLearnMoreContainer.addView(v);
        }
    }

    /**
     * Called with the raw total before it is raised to 1, so a question with no votes shows 0.
     */
    private void setQuestionValues(long voteTotal) {
        if(!mFromMap){
            setTitle(mQuestion.getTitle());
        }
        mViewQuestion.setText(mQuestion.getQuestion());
        // Formats with the device's default locale, so digits follow the user's settings.
        mViewVotesNumber.setText(String.format(Locale.getDefault(), "%d", voteTotal));
        mViewFeedback.setText(mQuestion.getFeedback());

    }

    /**
     * Casts without checking, so this fragment must be hosted by a BaseActivity or clicks will
     * throw ClassCastException.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

}
