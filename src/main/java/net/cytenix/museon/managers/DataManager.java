/*
 * Gives screens one shared entry point to the app's content: it starts DataService to seed or sync
 * the local database, reads stored models filtered by the current language, and talks to the quiz
 * API over a Volley queue. getInstance keeps a single instance and refreshes mUserLanguage from
 * MuseonApplication on every call, so every query issued after a language change uses the new
 * value. Network answers arrive through the PostAnswerResult and QuestionDetailAnswer callbacks,
 * while database reads return their results directly.
 */
package net.cytenix.museon.managers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import net.cytenix.museon.Constants;
import net.cytenix.museon.MuseonApplication;
import net.cytenix.museon.interfaces.PostAnswerResult;
import net.cytenix.museon.interfaces.QuestionDetailAnswer;
import net.cytenix.museon.models.AboutModel;
import net.cytenix.museon.models.AnswerModel;
import net.cytenix.museon.models.AnswerResultModel;
import net.cytenix.museon.models.BackgroundModel;
import net.cytenix.museon.models.EventModel;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.QuestionHasPoiModel;
import net.cytenix.museon.models.QuestionModel;
import net.cytenix.museon.models.RouteHasPoiModel;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.models.StoryModel;
import net.cytenix.museon.network.ApiPaths;
import net.cytenix.museon.services.DataService;
import net.cytenix.museon.utils.Helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Manager responsible for posting
 * and getting data from database
 * <p/>
 */
public class DataManager {
    /**
     * Created by the first getInstance call; the context passed then is the one kept for starting
     * services, queueing requests and checking favorites.
     */
    private static DataManager mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * Language code used to filter every stored-model query and inserted into the quiz URL path;
     * it is reset from MuseonApplication each time getInstance runs.
     */
    private String mUserLanguage;

    private DataManager(Context context, String language) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(mContext);
        mUserLanguage = language;
    }

    /**
     * Later calls ignore their context argument and only update the language, so callers holding
     * an older reference see the new language once anyone calls getInstance again.
     */
    public static DataManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataManager(context, MuseonApplication.getLanguage());
        } else {
            mInstance.setLanguage(MuseonApplication.getLanguage());
        }
        return mInstance;
    }

    private void setLanguage(String language) {
        this.mUserLanguage = language;
    }

    //Start Data Service method

    /**
     * Start the data service to seed the database.
     */
    public void startSeed(String language) {
        Intent intent = new Intent(mContext, DataService.class);
        intent.putExtra(DataService.EXTRA_LANGUAGE, language);
        // Seeding always passes false for the sync flag, so startSync with isNewVersion false
        // sends an identical intent.
        intent.putExtra(DataService.EXTRA_SYNC, false);
        mContext.startService(intent);
    }

    /**
     * Start the data service to sync the database.
     */
    public void startSync(String language, boolean isNewVersion) {
        Intent intent = new Intent(mContext, DataService.class);
        intent.putExtra(DataService.EXTRA_LANGUAGE, language);
        intent.putExtra(DataService.EXTRA_SYNC, isNewVersion);
        mContext.startService(intent);
    }

    //Post the answer of the questions
    public void postAnswer(int questionId, String answerValue, final PostAnswerResult callback) {
        JSONObject paramsObject = new JSONObject();

        try {
            // construct json object for authentication
            JSONObject hash = new JSONObject();
            Helpers.getRandomString(25);

            // The auth object pairs the digest from Helpers.md5 with the plain string that was
            // hashed, under the keys hash and string.
            hash.put("hash", Helpers.md5("YOUR_API_SECRET:demo_user"));
            hash.put("string", "demo_user");

            //post the answer
            JSONObject post = new JSONObject();
            post.put("answer_value", answerValue);

            //put the json object into params
            paramsObject.put("auth", hash);
            // The resulting body has auth holding hash and string, and post holding answer_value.
            paramsObject.put("post", post);

        } catch (JSONException e) {
            callback.onAnswerPostedFailed();
        }

        String url = ApiPaths.POST_QUIZ;
        // The question id fills the [id] placeholder of the quiz path, so id 12 puts 12 in that
        // segment; the full URL is BASE_URL, then the language, then this path.
        url = url.replace("[id]", Integer.toString(questionId));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ApiPaths.BASE_URL + mUserLanguage + url, paramsObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(Constants.TAG, response.toString());
                        // Success hands the raw JSON response to the caller, while any Volley
                        // error, including an HTTP error status, goes to onAnswerPostedFailed
                        // without details.
                        callback.onAnswerPostedSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onAnswerPostedFailed();
            }
        });

        // The request runs asynchronously, so postAnswer returns before either callback fires.
        mRequestQueue.add(jsonObjReq);

    }

    //Get the data of the question from json and save to answer model
    public void getQuestionAnswers(String response, QuestionDetailAnswer answer) {
        try {
            // Expects an answers array of objects with percentage and title, plus top-level
            // vote_count and feedback; a missing key stops parsing and the callback is not called.
            JSONObject jsonAnswerObj = new JSONObject(response);
            JSONArray jsonAnswers = jsonAnswerObj.getJSONArray("answers");
            // At least three slots: a null third marks a two-answer question.
            AnswerModel[] answers = new AnswerModel[Math.max(3, jsonAnswers.length())];
            // With zero answers all three slots stay null; with five answers the array has exactly
            // five filled slots.
            for (int i = 0; i < jsonAnswers.length(); i++) {
                JSONObject answerObj = jsonAnswers.getJSONObject(i);
                long percentage = answerObj.getLong("percentage");

                String title = answerObj.getString("title");
                // The id arguments are zero; only title, percentage and language come from the
                // response, and the model is not stored.
                AnswerModel answerModel = new AnswerModel(0, title, 0L, mUserLanguage);
                answerModel.setPercentage(percentage);

                answers[i] = answerModel;
            }

            int voteCount = jsonAnswerObj.getInt("vote_count");
            String feedback = jsonAnswerObj.getString("feedback");
            answer.onQuestionDetailAnswerDataLoaded(new AnswerResultModel(voteCount, answers, feedback));
        } catch (JSONException e) {
        }
    }

    //Get the list of point of interest, can be filtered by favorite
    public List<PointOfInterestModel> getPointOfInterests(boolean getFavoritedOnly) {
        // The favorite filter loads the full language list and asks each item isFavorite with the
        // context, whereas getFavoritedPointOfInterest filters on the stored favorite column in
        // SQL.
        if (getFavoritedOnly) {
            List<PointOfInterestModel> tempList = new ArrayList<>();
            List<PointOfInterestModel> poiList = PointOfInterestModel.find(PointOfInterestModel.class, "language = ?", mUserLanguage);
            for (PointOfInterestModel item : poiList) {
                if (item.isFavorite(mContext)) {
                    tempList.add(item);
                }
            }
            return tempList;
        } else {
            return PointOfInterestModel.find(PointOfInterestModel.class, "language = ?", mUserLanguage);
        }
    }

    //get the list of favorited point of interest
    public List<PointOfInterestModel> getFavoritedPointOfInterest() {
        return PointOfInterestModel.find(PointOfInterestModel.class, "language = ? and favorite = 1", mUserLanguage);
    }

    //Get the detail of point of interest by the id of poi
    public PointOfInterestModel getPointOfInterest(int id) {
        // Expects a match: List.get(0) throws IndexOutOfBoundsException when no row has this id in
        // the current language, while the static overload returns null instead.
        return PointOfInterestModel.find(PointOfInterestModel.class, "poi_id = ? and language = ?", Integer.toString(id), mUserLanguage).get(0);
    }

    //Get the point of interest by the route id
    public List<PointOfInterestModel> getPointOfInterestByRouteId(int id) {
        List<PointOfInterestModel> poiModels = new ArrayList<>();
        // Route links are queried by route id alone, then each point is looked up in the current
        // language through the static overload, so a missing translation adds a null entry; order
        // follows the link rows as returned.
        List<RouteHasPoiModel> poiIds = RouteHasPoiModel.find(RouteHasPoiModel.class, "route_id = ?", Integer.toString(id));
        for (RouteHasPoiModel poiId : poiIds) {
            poiModels.add(getPointOfInterest(poiId.getPoiID(), mUserLanguage));
        }
        return poiModels;
    }

    //Get the point of interest of question id
    public List<PointOfInterestModel> getPointOfInterestByQuestionID(int questionId) {
        List<PointOfInterestModel> poiModels = new ArrayList<>();
        // Unlike the route lookup, question links are also filtered by language.
        List<QuestionHasPoiModel> poiIds = QuestionHasPoiModel.find(QuestionHasPoiModel.class, "language = ? and question_id = ?", mUserLanguage, Integer.toString(questionId));
        for (QuestionHasPoiModel poiId : poiIds) {
            poiModels.add(getPointOfInterest(poiId.getPoiID(), mUserLanguage));
        }
        return poiModels;
    }

    /**
     * Get a point of interest by id and language.
     *
     * @return the point of interest, or null if none is found
     */
    public static PointOfInterestModel getPointOfInterest(int id, String language) {
        List<PointOfInterestModel> objects = PointOfInterestModel.find(PointOfInterestModel.class, "poi_id = ? and language = ?", Integer.toString(id), language);
        // When several rows match, the first one returned is used.
        if (objects.size() > 0) {
            return objects.get(0);
        } else {
            return null;
        }
    }

    //Get the list of backgrounds from db
    public List<BackgroundModel> getBackgrounds() {
        return BackgroundModel.find(BackgroundModel.class, "language = ?", mUserLanguage);
    }

    public BackgroundModel getBackgroundItem(int id) {
        return BackgroundModel.find(BackgroundModel.class, "background_id = ? and language = ?", Integer.toString(id), mUserLanguage).get(0);
    }

    public AboutModel getAbout() {
        // Expects at least one About row for the language; with none, get(0) throws, and with
        // several only the first is returned.
        return AboutModel.find(AboutModel.class, "language = ?", mUserLanguage).get(0);
    }

    public List<StoryModel> getStories() {
        // Raw SQL lets the stories come back sorted by title ascending, which the find calls
        // elsewhere do not request.
        String query = "Select * from STORY_MODEL WHERE language = ? ORDER BY TITLE ASC";
        return StoryModel.findWithQuery(StoryModel.class, query, mUserLanguage);
    }

    public StoryModel getStoryItem(int id) {
        return StoryModel.find(StoryModel.class, "story_id = ? and language = ?", Integer.toString(id), mUserLanguage).get(0);
    }

    public List<QuestionModel> getQuestions() {
        return QuestionModel.find(QuestionModel.class, "language = ?", mUserLanguage);
    }

    public QuestionModel getQuestionItem(int id) {
        // Throws when the question id has no row in the current language.
        return QuestionModel.find(QuestionModel.class, "question_id = ? and language = ?", Integer.toString(id), mUserLanguage).get(0);
    }

    public List<RouteModel> getRoutes() {
        return RouteModel.find(RouteModel.class, "language = ?", mUserLanguage);
    }

    public List<EventModel> getEvents() {
        return EventModel.find(EventModel.class, "language = ?", mUserLanguage);
    }
}
