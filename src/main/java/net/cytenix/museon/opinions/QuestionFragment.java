/*
 * Shows one question with up to three answer buttons and a skip button, and then leads to the
 * answer screen. onActivityCreated loads the question by ID from DataManager and passes it to
 * onQuestionDetailDataLoaded. That method fills the views, stores the first word of each answer
 * and, if the user has already voted, goes straight to the answer screen. A tapped answer is
 * posted through DataManager with this fragment as the PostAnswerResult callback. The from-map
 * flag decides how the answer screen opens: as an AnswerFragment through BaseActivity.loadQuiz, or
 * by finishing this activity and starting AnswerActivity.
 */
package net.cytenix.museon.opinions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.R;
import net.cytenix.museon.base.BaseActivity;
import net.cytenix.museon.base.BaseFragment;
import net.cytenix.museon.interfaces.PostAnswerResult;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.QuestionModel;

import org.json.JSONObject;

/**
 * Quiz details screen with title and title image
 *
 */
public class QuestionFragment extends BaseFragment implements View.OnClickListener, PostAnswerResult {


    /**
     * The question ID from the arguments, or -1 when absent; it is sent with every post and in
     * every bundle passed to the answer screen.
     */
    private int mQuestionID;
    /**
     * True when hosted on the map. In that case no title is set, no loader is shown on load, and
     * the answer screen is swapped in as a fragment instead of an activity.
     */
    private boolean mFromMap;

    /**
     * Set in onActivityCreated before onQuestionDetailDataLoaded runs; that method and
     * gotoAnswerScreen read this field rather than their parameter, so this order of steps must be
     * kept.
     */
    private QuestionModel mQuestion;

    /**
     * These default to empty strings, so with only two answers the third word passed on is ""
     * rather than the null that OpinionsActivity sends.
     */
    private String mCircleWord1 = "";
    private String mCircleWord2 = "";
    private String mCircleWord3 = "";

    // Question header image
    ImageView mViewImage;
    // Question intro
    TextView mViewIntro;
    // Question text
    TextView mViewTitle;
    // Yes Button
    LinearLayout mViewYesButton;
    // No Button
    LinearLayout mViewNoButton;
    // OTHER button
    LinearLayout mViewOtherButton;
    // Yes Button Short Answer
    TextView mViewQuestionButtonFirstShort;
    // No button short answer
    TextView mViewQuestionButtonSecondShort;
    // Other Button Short Answer
    TextView mViewQuestionButtonThirdShort;
    // Yes Button Text
    TextView mViewQuestionButtonFirstText;
    // No button long text
    TextView mViewQuestionButtonSecondText;
    // Other Button long text
    TextView mViewQuestionButtonThirdText;
    // Skip button
    TextView mViewSkipButton;

    public QuestionFragment() {
        super();
    }

    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new QuestionFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_question_detail, container, false);
        setupViews(rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        trackScreenView("Question screen");
        // The arguments must be non-null; newInstance sets them only when it is given some.
        mQuestionID = getArguments().getInt(OpinionsActivity.EXTRA_QUESTION_ID, -1);
        mFromMap = getArguments().getBoolean(OpinionsActivity.EXTRA_FROM_MAP, false);

        // The loader is shown only outside the map, matching the hide at the end of
        // onQuestionDetailDataLoaded's unvoted branch.
        if (!mFromMap) {
            MuseonApplication.showLoaderDialog(getActivity().getSupportFragmentManager(), false);
        }

        // The lookup is synchronous, so the views are filled during this same call.
        mQuestion = DataManager.getInstance(getContext()).getQuestionItem(mQuestionID);
        onQuestionDetailDataLoaded(mQuestion);
    }


    @Override
    public void onClick(View v) {
        // The loader is shown before any branch. Skip, onAnswerPostedFailed and gotoAnswerScreen
        // hide it.
        MuseonApplication.showLoaderDialog(getActivity().getSupportFragmentManager(), false);

        switch (v.getId()) {
            case R.id.opinionsQuestionYes:
                DataManager.getInstance(getContext()).postAnswer(mQuestionID, mViewQuestionButtonFirstShort.getText().toString() + " " + mViewQuestionButtonFirstText.getText().toString(), this);
                break;
            case R.id.opinionsQuestionNo:
                DataManager.getInstance(getContext()).postAnswer(mQuestionID, mViewQuestionButtonSecondShort.getText().toString() + " " + mViewQuestionButtonSecondText.getText().toString(), this);
                break;
            case R.id.opinionsQuestionOther:
                DataManager.getInstance(getContext()).postAnswer(mQuestionID, mViewQuestionButtonThirdShort.getText().toString() + " " + mViewQuestionButtonThirdText.getText().toString(), this);
                break;
            // Skip opens the answer screen without posting anything and with a null JSON response.
            // Its bundle and navigation match gotoAnswerScreen(null), so a change to one belongs
            // in the other.
            case R.id.opinionsQuestionSkip:
                Bundle bundle = new Bundle();
                bundle.putInt(OpinionsActivity.EXTRA_QUESTION_ID, mQuestionID);
                bundle.putBoolean(OpinionsActivity.EXTRA_FROM_MAP, mFromMap);
                bundle.putString(OpinionsActivity.EXTRA_JSON_RESPONSE, null);

                bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_1, mCircleWord1);
                bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_2, mCircleWord2);
                bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_3, mCircleWord3);

                // The colour flag is set only when the first answer, lower-cased, contains "yes"
                // or "ja"; otherwise the key is absent from the bundle.
                if (mQuestion.getAnswers().get(0).getAnswer().toLowerCase().contains("yes") || mQuestion.getAnswers().get(0).getAnswer().toLowerCase().contains("ja")) {
                    bundle.putBoolean(OpinionsActivity.EXTRA_RED_AND_GREEN_COLOR, true);
                }

                MuseonApplication.hideLoaderDialog(true);
                if (mFromMap) {
                    Fragment answerFragment = AnswerFragment.newInstance(bundle);
                    getBaseActivity().loadQuiz(answerFragment, AnswerFragment.class.getName());
                } else {
                    // Finishing first removes this question screen, so pressing back on the answer
                    // screen does not return to it.
                    getActivity().finish();
                    startActivity(AnswerActivity.getStartIntent(getContext(), bundle));
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
        }
    }

    @Override
    public void onAnswerPostedSuccess(JSONObject responseJsonObject) {
        // Only a response with an "answers" key moves on; the whole response is passed as a
        // string. Any other reply counts as a failed post.
        if (responseJsonObject.has("answers")) {
            gotoAnswerScreen(responseJsonObject.toString());
        } else {
            onAnswerPostedFailed();
        }
    }

    @Override
    public void onAnswerPostedFailed() {
        MuseonApplication.hideLoaderDialog(true);
        Toast.makeText(getActivity(), R.string.connection_failed, Toast.LENGTH_SHORT).show();
    }

    private void setupViews(View rootView) {
        mViewImage = (ImageView) rootView.findViewById(R.id.opinionsQuestionImage);
        mViewIntro = (TextView) rootView.findViewById(R.id.opinionsQuestionIntro);
        mViewTitle = (TextView) rootView.findViewById(R.id.opinionsQuestionTitle);
        mViewYesButton = (LinearLayout) rootView.findViewById(R.id.opinionsQuestionYes);
        mViewNoButton = (LinearLayout) rootView.findViewById(R.id.opinionsQuestionNo);
        mViewOtherButton = (LinearLayout) rootView.findViewById(R.id.opinionsQuestionOther);
        mViewQuestionButtonFirstShort = (TextView) rootView.findViewById(R.id.opinionsQuestionFirstShort);
        mViewQuestionButtonFirstText = (TextView) rootView.findViewById(R.id.opinionsQuestionFirstText);
        mViewQuestionButtonSecondShort = (TextView) rootView.findViewById(R.id.opinionsQuestionSecondShort);
        mViewQuestionButtonSecondText = (TextView) rootView.findViewById(R.id.opinionsQuestionSecondText);
        mViewQuestionButtonThirdShort = (TextView) rootView.findViewById(R.id.opinionsQuestionThirdShort);
        mViewQuestionButtonThirdText = (TextView) rootView.findViewById(R.id.opinionsQuestionThirdText);
        mViewSkipButton = (TextView) rootView.findViewById(R.id.opinionsQuestionSkip);
    }


    /**
     * Needs at least two answers, because indices 0 and 1 are read without a size check.
     */
    public void onQuestionDetailDataLoaded(final QuestionModel questionModel) {
        // header layout
        if (!mFromMap) {
            setTitle(questionModel.getTitle());
        }

        Picasso.with(getContext()).load(questionModel.getImage_url()).into(mViewImage);

        mViewIntro.setText(questionModel.getIntro());
        mViewTitle.setText(questionModel.getQuestion());

        // Answer Button
        mViewYesButton.setOnClickListener(this);
        mViewNoButton.setOnClickListener(this);
        mViewOtherButton.setOnClickListener(this);
        mViewSkipButton.setOnClickListener(this);

        String[] answer1Data = questionModel.getAnswers().get(0).getAnswer().split(" ", 2);
        mCircleWord1 = answer1Data[0];

        String[] answer2Data = questionModel.getAnswers().get(1).getAnswer().split(" ", 2);
        mCircleWord2 = answer2Data[0];

        String[] answer3Data = null;
        if (questionModel.getAnswers().size() > 2) {
            answer3Data = questionModel.getAnswers().get(2).getAnswer().split(" ", 2);
            // With only two answers, mCircleWord3 keeps its empty default.
            mCircleWord3 = answer3Data[0];
        }

        // The circle words are stored before this check so that the already-voted path can pass
        // them on; the answer screen then gets a null JSON response.
        if (mQuestion.isUserHasVoted(getContext())) {
            // User has answered the question
            gotoAnswerScreen(null);
        } else {
            // User has not answered the question
            mViewQuestionButtonFirstShort.setText(answer1Data[0]);
            if (answer1Data.length > 1) {
                mViewQuestionButtonFirstText.setText(answer1Data[1]);
            }

            mViewQuestionButtonSecondShort.setText(answer2Data[0]);
            if (answer2Data.length > 1) {
                mViewQuestionButtonSecondText.setText(answer2Data[1]);
            }

            if (questionModel.getAnswers().size() > 2) {
                mViewQuestionButtonThirdShort.setText(answer3Data[0]);
                if (answer3Data.length > 1) {
                    mViewQuestionButtonThirdText.setText(answer3Data[1]);
                }
            } else {
                // With two answers the third button is hidden, so its case in onClick cannot be
                // reached.
                mViewOtherButton.setVisibility(View.GONE);
            }

            if (!mFromMap) {
                // Hide the loader
                MuseonApplication.hideLoaderDialog(true);
            }
        }
    }

    /**
     * Opens the answer screen with the given json answer for percentages and user chosen answer
     *
     * @param json the answer
     */
    private void gotoAnswerScreen(String json) {
        // json is the post response string after a successful post, or null when the user had
        // already voted.
        Bundle bundle = new Bundle();
        bundle.putInt(OpinionsActivity.EXTRA_QUESTION_ID, mQuestionID);
        bundle.putString(OpinionsActivity.EXTRA_JSON_RESPONSE, json);
        bundle.putBoolean(OpinionsActivity.EXTRA_FROM_MAP, mFromMap);

        bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_1, mCircleWord1);
        bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_2, mCircleWord2);
        bundle.putString(OpinionsActivity.EXTRA_CIRCLE_WORD_3, mCircleWord3);

        if (mQuestion.getAnswers().get(0).getAnswer().toLowerCase().contains("yes") || mQuestion.getAnswers().get(0).getAnswer().toLowerCase().contains("ja")) {
            bundle.putBoolean(OpinionsActivity.EXTRA_RED_AND_GREEN_COLOR, true);
        }

        // Hides the loader before leaving, whichever of the two modes is in use.
        MuseonApplication.hideLoaderDialog(true);
        if (mFromMap) {
            Fragment answerFragment = AnswerFragment.newInstance(bundle);
            getBaseActivity().loadQuiz(answerFragment, AnswerFragment.class.getName());
        } else {
            getActivity().finish();
            startActivity(AnswerActivity.getStartIntent(getContext(), bundle));
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * The host must be a BaseActivity; the cast is used for loadQuiz in the map case.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

}
