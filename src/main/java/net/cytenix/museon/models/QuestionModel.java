/*
 * Persists one opinion question per language through Sugar ORM and reaches its stored AnswerModel
 * rows by questionID and language. Vote state is not a row field: isUserHasVoted and
 * setUserHasVoted use a shared-preferences key built from questionID, so it holds for every
 * language of a question and is written at once, apart from save(). questionID has no setter and
 * is set only by the constructor or by Sugar ORM when a row loads.
 */
package net.cytenix.museon.models;

import android.content.Context;
import android.util.Log;

import com.orm.SugarRecord;

import java.util.List;

import net.cytenix.museon.Constants;
import net.cytenix.museon.utils.PrefsUtil;

public class QuestionModel extends SugarRecord<QuestionModel> {

    // SAVED ITEMS
    private int questionID;
    /**
     * Text fields start empty, while language and feedback stay null until set.
     */
    private String title = "";
    private String image_url = "";
    private String question = "";
    private String intro = "";
    private String language;
    private String feedback;

    /**
     * Sugar ORM needs this empty constructor to create instances for loaded rows.
     */
    public QuestionModel(){
        super();
    }

    public QuestionModel(int questionID, String title, String image_url, String question, String language){
        super();
        this.questionID = questionID;
        this.title = title;
        this.image_url = image_url;
        this.question = question;
        this.language = language;
    }

    /**
     * Queries stored AnswerModel rows whose question_id column equals this questionID and whose
     * language is this question's, bound as string arguments. A null result is only logged and
     * still returned to the caller.
     */
    public List<AnswerModel> getAnswers(){
        // Runs a new query on every call, so repeated calls read storage again rather than a
        // cached list.
        List<AnswerModel> answerModelList = AnswerModel.find(AnswerModel.class, "question_id = ? and language = ?", Integer.toString(getQuestionID()), getLanguage());
        // Check if null
        if(answerModelList == null){
            Log.e(Constants.TAG, "You can only get answers for questions that have been pressed (visited in the app) once");
        }
        return answerModelList;
    }

    public int getQuestionID(){
        return questionID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getQuestion(){
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isUserHasVoted(Context context){
        // Logs the question ID at debug level on each check.
        Log.d(Constants.TAG, "Question ID: "+Integer.toString(getQuestionID()));
        // Replaces "[QUESTION_ID]" in the key template with the ID, so question 7 reads the key
        // with "7" there; false when the flag was never stored.
        return PrefsUtil.readBool(context, null, Constants.SHARED_PREF_HAS_VOTED.replace("[QUESTION_ID]", Integer.toString(getQuestionID())), false);
    }

    public void setUserHasVoted(Context context, boolean hasVoted){
        // Takes effect in preferences at once; calling save() on the row is not needed for the
        // flag to stick.
        PrefsUtil.saveBool(context, null, Constants.SHARED_PREF_HAS_VOTED.replace("[QUESTION_ID]", Integer.toString(getQuestionID())), hasVoted);
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
