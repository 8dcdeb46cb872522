/*
 * Downloads museum content for one language from a chain of HTTP endpoints through a Volley queue
 * and upserts it into local model tables, keyed by each item's server id plus the language.
 * onStartCommand reads the language and sync flag, may wipe every content table, and then starts
 * the first request. Each later stage is queued from the previous stage's response listener, and
 * list stages for pois, backgrounds, stories and questions fan out one detail request per item. A
 * fan-out stage moves on only from the detail response tagged as the last item, and the last
 * question detail sends the success broadcast and stops the service. A Volley error or a JSON
 * parse failure anywhere sends the not-synced broadcast and stops the service instead, while the
 * static isDataExpired lets callers judge from a stored last-sync time whether a new run is due.
 */
package net.cytenix.museon.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import net.cytenix.museon.Constants;
import net.cytenix.museon.models.AboutModel;
import net.cytenix.museon.models.AnswerModel;
import net.cytenix.museon.models.BackgroundModel;
import net.cytenix.museon.models.EventModel;
import net.cytenix.museon.models.PointOfInterestModel;
import net.cytenix.museon.models.QuestionHasPoiModel;
import net.cytenix.museon.models.QuestionModel;
import net.cytenix.museon.models.RouteHasPoiModel;
import net.cytenix.museon.models.RouteModel;
import net.cytenix.museon.models.StoryModel;
import net.cytenix.museon.network.ApiPaths;
import net.cytenix.museon.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service downloads all data from our servers and stores it in the local database. In case its needed there is also the possibility to synchronize in Dutch
 * or English. Synchronization sends by {@link #sendDatabaseSynct()} a broadcast when the synchronization is ready.
 *
 */
public class DataService extends Service {

	// Extra Constants
	public static String EXTRA_LANGUAGE = "ExtraLanguage";
	/**
	 * Boolean extra. When it is true, onStartCommand clears all the content tables before
	 * downloading, so the run rebuilds the data rather than updating it. A missing extra counts as
	 * false.
	 */
	public static String EXTRA_SYNC = "ExtraSync";

    // Data expiration time
    private static int DATA_EXPIRATION_TIME = 1000*60*60*24;

	// Private field
	private String mLanguage;
	/**
	 * Set from EXTRA_SYNC on each start command and read only there. The download stages behave
	 * the same either way; only the table wipe depends on it.
	 */
	private boolean mSync = false;
	private int mProgress = 0;
	private boolean mSeedBothLanguagesDone = false;
	
	// Volley related
	private RequestQueue mRequestQueue;
	/**
	 * Built once in onCreate and attached to every request this service queues, list and detail
	 * alike, so all of them share the timeout and retry count from Constants.
	 */
	private RetryPolicy mRetryPolicy;
	
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Volley
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        // DefaultRetryPolicy takes the per-attempt timeout in milliseconds, the number of retries
        // after the first attempt, and the multiplier by which the timeout grows on each retry.
        mRetryPolicy = new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT_LIMIT, Constants.REQUEST_RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

	/**
	 * Returning null means clients cannot bind. The service runs only through start commands and
	 * reports its result by broadcast.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Each start command restarts the whole chain from the pois stage. The listeners read
	 * mLanguage when their response arrives, not when the request was queued, so a second start
	 * during a run makes the stages still in flight use the newer language.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Gets the language
		if (intent.getExtras() != null) {
			// Without extras, mLanguage keeps its value from an earlier start, or stays null on
			// the first one. It is concatenated into every URL and later matched against the
			// language codes.
			mLanguage = intent.getStringExtra(EXTRA_LANGUAGE);
		}
		
		// Checks if the sync process needs be made
		mSync = intent.getBooleanExtra(EXTRA_SYNC, false);
		
		// If mSync is true the databases needs to be fully synced so delete everything first form the database so everything is synced again
		if (mSync) {
			// The class-wide deleteAll removes rows of every language, not only mLanguage's. A
			// sync of one language with the flag set therefore also empties the other language's
			// content until that language is synced again. The link tables are cleared too, so the
			// per-route and per-question deletes later find nothing to remove.
			PointOfInterestModel.deleteAll(PointOfInterestModel.class);
	        RouteModel.deleteAll(RouteModel.class);
	        BackgroundModel.deleteAll(BackgroundModel.class);
	        StoryModel.deleteAll(StoryModel.class);
	        EventModel.deleteAll(EventModel.class);
	        AboutModel.deleteAll(AboutModel.class);
	        QuestionModel.deleteAll(QuestionModel.class);
	        RouteHasPoiModel.deleteAll(RouteHasPoiModel.class);
	        QuestionHasPoiModel.deleteAll(QuestionHasPoiModel.class);
	        AnswerModel.deleteAll(AnswerModel.class);
		}

		// Starts with the downloading of the data
		init();
		
		// With START_NOT_STICKY, a process killed mid-run is not restarted by the system and the
		// chain does not resume. A caller has to start the service again.
		return START_NOT_STICKY;
	}
	
	/**
	 * Starts with the downloading of the data
	 */
	private void init() {
		// The rest of the chain is reached only through response listeners, so init returns as
		// soon as the first request is queued and nothing waits here.
		downloadPois();
	}
	
	/**
	 * Downloads all pois
	 */
	private void downloadPois() {
		// The URL is BASE_URL, then the language code, a slash and the pois path. The whole list
		// comes back as one JSON array string, which the listener parses.
		StringRequest stringRequest = new StringRequest(ApiPaths.BASE_URL + mLanguage
				+ "/" + ApiPaths.CALL_GET_POIS,
                new Response.Listener<String>() {
			
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Captured before the loop and passed to every detail request as the
                            // total, so the request queued last can be recognised when its
                            // response arrives.
                            int maxPois = jsonArray.length();

                            // Each iteration upserts one poi and at once queues its detail
                            // request. Volley delivers responses on the main thread, as this
                            // listener also runs there, so no detail response is handled until
                            // this loop returns.
                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Get poi data
                                int poi_id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String image_url = jsonObject.getString("image_url");
                                double lon = jsonObject.getDouble("lon");
                                double lat = jsonObject.getDouble("lat");
                                String subtitle = jsonObject.getString("subtitle");
                                String small_info = jsonObject.getString("small_info");
                                String type = jsonObject.getString("type");

                                // -1 marks a poi with no quiz. Only the first entry of quiz_ids is
                                // kept, read as a string and parsed, so ["12","15"] gives 12 and
                                // drops 15.
                                int question_id = -1;
                                if (jsonObject.getJSONArray("quiz_ids").length() > 0)
                                    question_id = Integer.parseInt(jsonObject.getJSONArray("quiz_ids").getString(0));

                                // Upsert keyed by poi_id and language. The same poi exists once
                                // per language, and a repeat run updates the row it finds rather
                                // than adding a second one.
                                List<PointOfInterestModel> poiList = PointOfInterestModel.find(PointOfInterestModel.class, "poi_id = ? and language = ?", Integer.toString(poi_id), mLanguage);

                                if (poiList.size() > 0) {
                                    PointOfInterestModel poiModel = poiList.get(0);

                                    poiModel.setTitle(title);
                                    poiModel.setImage_url(image_url);
                                    poiModel.setLon(lon);
                                    poiModel.setLat(lat);
                                    poiModel.setSubtitle(subtitle);
                                    poiModel.setSmall_info(small_info);
                                    poiModel.setType(type);
                                    poiModel.setQuestionID(question_id);

                                    poiModel.save();
                                }
                                else {
                                    PointOfInterestModel poiModel = new PointOfInterestModel(poi_id, title, image_url, lon, lat, subtitle, small_info, type, question_id, mLanguage);
                                    poiModel.save();
                                }

                                // Reads the row back so the detail listener holds the stored model
                                // whichever branch ran. get(0) depends on the save above having
                                // written a row with this poi_id and language.
                                PointOfInterestModel poiModelDetail = PointOfInterestModel.find(PointOfInterestModel.class, "poi_id = ? and language = ?", Integer.toString(poi_id), mLanguage).get(0);

                                // The next stage starts from the detail request whose currentPoi
                                // equals maxPois, which is the one queued for the last array
                                // element (i+1 == length). With 5 pois, the call for i=4 passes 5
                                // and 5, and only its response starts downloadRoutes, whatever
                                // order the other four responses arrive in. An empty array queues
                                // no detail request, so routes start right after the loop.
                                downloadPoisDetail(poiModelDetail, maxPois, i+1);
                            }
                            if (maxPois == 0)
                                downloadRoutes();

                        }
                        catch (JSONException ex) {
                            // A JSONException ends the run: the next stage is not started and
                            // the not-synced broadcast is sent. Every other response listener in
                            // this class behaves the same way.
                            Log.e(Constants.TAG, ex.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        stringRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(stringRequest);
	}

	/**
	 * Download detailed information about pois
	 * @param poiModel
	 * @param maxPois
	 * @param currentPoi
	 */
	private void downloadPoisDetail(final PointOfInterestModel poiModel, final int maxPois, final int currentPoi) {

		// The [id] placeholder in the detail path is replaced by the poi's server id, so id 42
		// yields a path ending in 42. With a null request body, JsonObjectRequest issues a GET and
		// parses the reply as a single JSON object.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(ApiPaths.BASE_URL + mLanguage + "/" + ApiPaths.CALL_GET_POI_DETAIL.replace("[id]", Integer.toString(poiModel.getPoiID())), null,
				new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Get data of poi detail
                            String text = jsonObject.getString("text");

                            // The detail call adds only the text field. The list fields saved
                            // earlier are kept, and save() writes the held model back to its row.
                            poiModel.setText(text);
                            poiModel.save();

                            // Lets check if it is the last one
                            if (currentPoi == maxPois)
                                downloadRoutes();
                        } catch (JSONException e) {
                            Log.e(Constants.TAG, e.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
				new Response.ErrorListener() {
		 
                    // Each failing detail request sends its own not-synced broadcast. Detail
                    // requests already queued still run, but the next stage starts only from a
                    // successful response to the one queued last.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        jsonRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(jsonRequest);
	}

	/**
	 * Downloads all routes
	 */
	private void downloadRoutes() {
		// Routes have no detail call, so this listener saves every route and moves on to
		// backgrounds in one step.
		StringRequest stringRequest = new StringRequest(ApiPaths.BASE_URL + mLanguage
				+ "/" + ApiPaths.CALL_GET_ROUTES,
                new Response.Listener<String>() {
			
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Get route data
                                int route_id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String text = jsonObject.getString("text");

                                Log.d(Constants.TAG, "TEST: " + title);

                                // Get routes pois
                                JSONArray poiArray = jsonObject.getJSONArray("pois");

                                // Each entry must be a numeric string. One RouteHasPoiModel is
                                // inserted per entry, after the route's rows of an earlier
                                // language's sync are removed, as the rows carry no language.
                                RouteHasPoiModel.deleteAll(RouteHasPoiModel.class, "route_id = ?", Integer.toString(route_id));
                                for (int j=0; j<poiArray.length(); j++) {
                                    // Links are saved in array order, so for a route with pois
                                    // ["7","3","9"] the rows (route,7), (route,3) and (route,9)
                                    // are inserted.
                                    int poi_id = Integer.parseInt(poiArray.getString(j));

                                    RouteHasPoiModel routeHasPoiModel = new RouteHasPoiModel(route_id, poi_id);
                                    routeHasPoiModel.save();
                                }

                                // Get start and end point
                                int poisIdFrom = Integer.parseInt(jsonObject.getJSONArray("pois").getString(0));
                                // Start and end are the first and second entries of pois, not the
                                // first and last. For ["7","3","9"] the route goes from 7 to 3. A
                                // route with fewer than two entries makes getString(1) throw
                                // JSONException, which ends the run as not synced.
                                int poisIdTo = Integer.parseInt(jsonObject.getJSONArray("pois").getString(1));

                                // Get route from DB
                                List<RouteModel> routeList = RouteModel.find(RouteModel.class, "route_id = ? and language = ?", Integer.toString(route_id), mLanguage);

                                // Upsert keyed by route_id and language, the same way as the pois.
                                if (routeList.size() > 0) {
                                    RouteModel routeModel = routeList.get(0);

                                    routeModel.setRouteID(route_id);
                                    routeModel.setTitle(title);
                                    routeModel.setDescription(text);
                                    routeModel.setPoisIdFrom(poisIdFrom);
                                    routeModel.setPoisIdTo(poisIdTo);

                                    routeModel.save();

                                }
                                else {
                                    RouteModel routeModel = new RouteModel(route_id, title, text, poisIdFrom, poisIdTo, mLanguage);
                                    routeModel.save();
                                }
                            }

                            // Called once after all routes are saved and outside the loop, so an
                            // empty route array still moves the chain on.
                            downloadBackgrounds();
                        }
                        catch (JSONException ex) {
                            Log.d(Constants.TAG, ex.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        stringRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(stringRequest);
	}
	
	/**
	 * Downloads backgrounds
	 */
	private void downloadBackgrounds() {
		// Backgrounds, about and stories are fetched from BASE_MUSEON_URL rather than BASE_URL.
		// The path constant is appended straight after the language code, with no separator added
		// here.
		StringRequest stringRequest = new StringRequest(ApiPaths.BASE_MUSEON_URL + mLanguage
				+ ApiPaths.CALL_GET_BACKGROUND,
                new Response.Listener<String>() {
			
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The total handed to every background detail request. The request
                            // tagged with this number is the one that starts events.
                            int maxBackgrounds = jsonArray.length();

                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Get background data
                                int background_id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String subtitle = jsonObject.getString("subtitle");
                                String image_url = jsonObject.getString("image_url");

                                // Upsert keyed by background_id and language. An existing row
                                // keeps its stored text until its detail response replaces it.
                                List<BackgroundModel> backgroundList = BackgroundModel.find(BackgroundModel.class, "background_id = ? and language = ?", Integer.toString(background_id), mLanguage);

                                if (backgroundList.size() > 0) {
                                    BackgroundModel backgroundModel = backgroundList.get(0);

                                    backgroundModel.setTitle(title);
                                    backgroundModel.setSubtitle(subtitle);
                                    backgroundModel.setImageURL(image_url);

                                    backgroundModel.save();
                                }
                                else {
                                    BackgroundModel backgroundModel = new BackgroundModel(background_id, title, subtitle, image_url, mLanguage);
                                    backgroundModel.save();
                                }

                                // Read back by id and language so the detail listener updates the
                                // stored row whichever branch ran.
                                BackgroundModel backgroundModel = BackgroundModel.find(BackgroundModel.class, "background_id = ? and language = ?", Integer.toString(background_id), mLanguage).get(0);

                                // This follows the same rule as the pois: events start from the
                                // response for the last background, or at once for an empty list.
                                downloadBackgroundsDetail(backgroundModel, maxBackgrounds, i+1);
                            }
                            if (maxBackgrounds == 0)
                                downloadEvents();
                        }
                        catch (JSONException ex) {
                            Log.e(Constants.TAG, ex.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        stringRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(stringRequest);
	}

	/**
	 * Download detailed information about a Background
	 * @param backgroundModel
	 * @param maxBackgrounds
	 * @param currentBackground
	 */
	private void downloadBackgroundsDetail(final BackgroundModel backgroundModel, final int maxBackgrounds, final int currentBackground) {
		// [article_id] is replaced by the background's server id. The stored text comes only from
		// this response.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(ApiPaths.BASE_MUSEON_URL + mLanguage + ApiPaths.CALL_GET_BACKGROUND_DETAIL.replace("[article_id]", Integer.toString(backgroundModel.getBackgroundID())), null,
				new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Get data of background detail
                            String text = jsonObject.getString("text");
                            backgroundModel.setText(text);
                            backgroundModel.save();

                            // Lets check if it is the last one
                            if (currentBackground == maxBackgrounds)
                                downloadEvents();
                        } catch (JSONException e) {
                            Log.e(Constants.TAG, e.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        jsonRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * Downloads events
	 */
	private void downloadEvents() {
		// Events are read from BASE_URL, with the events path appended directly after the language
		// code and no separator added here. Events have no detail call, so a single response
		// finishes this stage.
		StringRequest stringRequest = new StringRequest(ApiPaths.BASE_URL + mLanguage
				+ ApiPaths.CALL_GET_EVENTS,
                new Response.Listener<String>() {
			
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Get event data
                                int event_id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String image_url = jsonObject.getString("image_url");
                                String subtitle = jsonObject.getString("subtitle");
                                String url = jsonObject.getString("url");
                                // These are the defaults for an event with no linked poi: poi_id
                                // -1 and null small info. On update, the defaults overwrite any
                                // poi fields stored by an earlier run.
                                String poi_small_info = null;
                                int poi_id = -1;

                                // Get point of interest
                                if (jsonObject.getJSONArray("pois").length() > 0) {
                                    // Only the first linked poi is used, and its id and small_info
                                    // are copied into the event row. Here pois holds objects,
                                    // unlike the string ids in the route response.
                                    poi_id = jsonObject.getJSONArray("pois").getJSONObject(0).getInt("id");
                                    poi_small_info = jsonObject.getJSONArray("pois").getJSONObject(0).getString("small_info");
                                }

                                // Upsert keyed by event_id and language.
                                List<EventModel> eventList = EventModel.find(EventModel.class, "event_id = ? and language = ?", Integer.toString(event_id), mLanguage);

                                if (eventList.size() > 0) {
                                    EventModel eventModel = eventList.get(0);

                                    eventModel.setTitle(title);
                                    eventModel.setImageURL(image_url);
                                    // The server's subtitle is stored as the event description,
                                    // both here and through the constructor argument order below.
                                    eventModel.setDescription(subtitle);
                                    eventModel.setUrl(url);
                                    eventModel.setPoiID(poi_id);
                                    eventModel.setPoiSmallInfo(poi_small_info);

                                    eventModel.save();

                                }
                                else {
                                    EventModel eventModel = new EventModel(event_id, title, subtitle, image_url, url, poi_id, poi_small_info, mLanguage);
                                    eventModel.save();
                                }
                            }

                            // Download about
                            downloadAbout();
                        }
                        catch (JSONException ex) {
                            Log.d(Constants.TAG, ex.toString());
                            sendDatabaseNotSynct();
                        }
                    }

                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        stringRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(stringRequest);
	}

	/**
	 * Downloads "over museon"
	 */
	private void downloadAbout() {
		// Download about
		String aboutEndPointPath = null;
		// Only "nl" and "en" pick an endpoint. The about record has a separate path per language
		// even though the language code is also in the URL prefix. No path is chosen for any other
		// code.
		if (mLanguage.equals("nl"))
			aboutEndPointPath = ApiPaths.CALL_GET_ABOUT;
		else if (mLanguage.equals("en"))
			aboutEndPointPath = ApiPaths.CALL_GET_ABOUT_EN;

		// The about endpoint returns one JSON object, not an array, so each run yields one record
		// per language.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(ApiPaths.BASE_MUSEON_URL + mLanguage + aboutEndPointPath, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Get about data
                    String title = response.getString("title");
                    String text = response.getString("text");
                    String subtitle = response.getString("subtitle");
                    String image_url = response.getString("image_url");

                    // Looked up by language alone because the about record has no server id. This
                    // upsert therefore keeps at most one row per language.
                    List<AboutModel> aboutList = AboutModel.find(AboutModel.class, "language = ?", mLanguage);

                    if (aboutList.size() > 0) {
                        AboutModel aboutModel = aboutList.get(0);

                        aboutModel.setTitle(title);
                        aboutModel.setText(text);
                        aboutModel.setSubtitle(subtitle);
                        aboutModel.setImageURL(image_url);

                        aboutModel.save();

                    }
                    else {
                        AboutModel aboutModel = new AboutModel(title, text, subtitle, image_url, mLanguage);
                        aboutModel.save();
                    }

                    // Stories start only after the about record is saved.
                    downloadStories();
                } catch (JSONException e) {
                    Log.e(Constants.TAG, e.toString());
                    sendDatabaseNotSynct();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(Constants.TAG, error.toString());
                sendDatabaseNotSynct();
            }
        }
        );

        jsonObjectRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Downloads Stories
	 */
	private void downloadStories() {
		// Stories come from BASE_MUSEON_URL, with the story path appended directly after the
		// language code.
		StringRequest stringRequest = new StringRequest(ApiPaths.BASE_MUSEON_URL + mLanguage
				+ ApiPaths.CALL_GET_STORY,
                new Response.Listener<String>() {
			
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The total passed to each story detail request, used in the same way
                            // as maxPois.
                            int maxStories = jsonArray.length();

                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Get story data
                                int story_id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String image_url = jsonObject.getString("image_url");
                                String subtitle = jsonObject.getString("subtitle");

                                // Check in the DB if the story is already exists and if so update if not create new one.
                                List<StoryModel> storyList = StoryModel.find(StoryModel.class, "story_id = ? and language = ?", Integer.toString(story_id), mLanguage);

                                if (storyList.size() > 0) {
                                    StoryModel storyModel = storyList.get(0);

                                    storyModel.setTitle(title);
                                    storyModel.setImageURL(image_url);
                                    storyModel.setSubtitle(subtitle);

                                    storyModel.save();
                                }
                                else {
                                    StoryModel storyModel = new StoryModel(story_id, title, subtitle, image_url, mLanguage);
                                    storyModel.save();
                                }

                                // Reads the stored story back by id and language so its detail
                                // listener writes to the same row.
                                StoryModel storyModelDetail = StoryModel.find(StoryModel.class, "story_id = ? and language = ?", Integer.toString(story_id), mLanguage).get(0);

                                // Same rule as pois and backgrounds: questions start from the
                                // detail response where currentStory equals maxStories, which is
                                // the one queued for the last array element.
                                downloadStoryDetail(storyModelDetail, maxStories, i+1);

                            }
                            // An empty story list queues no detail request, so questions start
                            // here directly.
                            if (maxStories == 0)
                                downloadQuestions();
                        }
                        catch (JSONException ex) {
                            Log.e(Constants.TAG, ex.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        stringRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(stringRequest);
	}

	/**
	 * Download detailed information about a Story
	 * @param storyModel
	 * @param maxStories
	 * @param currentStory
	 */
	private void downloadStoryDetail(final StoryModel storyModel, final int maxStories, final int currentStory) {
		// The knowledge-base article path is written inline here rather than taken from ApiPaths.
		// [article_id] is replaced by the story's server id.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(ApiPaths.BASE_MUSEON_URL + mLanguage + "/museon_json/knowledgebase_article/[article_id]".replace("[article_id]", Integer.toString(storyModel.getStoryID())), null,
				new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Get data of story detail
                            String text = jsonObject.getString("text");
                            // The detail image replaces the image_url saved from the list
                            // response, so once this call succeeds the stored image is the
                            // article's.
                            String image_url = jsonObject.getString("image_url");

                            storyModel.setText(text);
                            storyModel.setImageURL(image_url);
                            storyModel.save();

                            // Lets check if it is the last one
                            if (currentStory == maxStories)
                                downloadQuestions();
                        } catch (JSONException e) {
                            Log.e(Constants.TAG, e.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        jsonRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * Download all Questions
	 */
	private void downloadQuestions() {
		// Questions come from BASE_URL, with the quiz path appended directly after the language
		// code.
		StringRequest stringRequest = new StringRequest(ApiPaths.BASE_URL + mLanguage
				+ ApiPaths.CALL_GET_QUIZ,
                new Response.Listener<String>() {
			
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The total passed to each question detail request; the request tagged
                            // with it ends the whole run.
                            int maxQuestions = jsonArray.length();

                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Get question data
                                int question_id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String image_url = jsonObject.getString("image_url");
                                String question = jsonObject.getString("question");

                                // Check in the DB if question is new or need to be updated
                                List<QuestionModel> questionList = QuestionModel.find(QuestionModel.class, "question_id = ? and language = ?", Integer.toString(question_id), mLanguage);

                                // Upsert keyed by question_id and language. Intro and feedback are
                                // filled in later, by the detail response.
                                if (questionList.size() > 0) {
                                    QuestionModel questionModel = questionList.get(0);

                                    questionModel.setTitle(title);
                                    questionModel.setImage_url(image_url);
                                    questionModel.setQuestion(question);

                                    questionModel.save();
                                }
                                else {
                                    QuestionModel questionModel = new QuestionModel(question_id, title, image_url, question, mLanguage);
                                    questionModel.save();
                                }

                                // Reads the stored question back so the detail listener, which
                                // also saves answers and poi links, works on that row.
                                QuestionModel questionModelDetail = QuestionModel.find(QuestionModel.class, "question_id = ? and language = ?", Integer.toString(question_id), mLanguage).get(0);

                                // This follows the same rule for questions: the success broadcast
                                // comes from the response for the last question, or at once for an
                                // empty list.
                                downloadQuestionsDetail(questionModelDetail, maxQuestions, i+1);

                            }
                            if (maxQuestions == 0) {
                                // With no questions, the run ends here: the success broadcast goes
                                // out and the service stops, because no detail response will
                                // arrive to do it.
                                sendDatabaseSynct();
                                stopSelf();
                            }
                        }
                        catch (JSONException ex) {
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        stringRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(stringRequest);
	}

	/**
	 * Download detailed information about a Question
	 * @param questionModel
	 * @param maxQuestions
	 * @param currentQuestion
	 */
	private void downloadQuestionsDetail(final QuestionModel questionModel, final int maxQuestions, final int currentQuestion) {
		// [id] in the quiz detail path is replaced by the question's server id. The response
		// carries intro, answers, linked pois and feedback.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(ApiPaths.BASE_URL + mLanguage + ApiPaths.CALL_GET_QUIZ_DETAIL.replace("[id]", Integer.toString(questionModel.getQuestionID())), null,
				new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Get data of question detail
                            String intro = jsonObject.getString("intro");

                            // Get answers
                            JSONArray answersArray = jsonObject.getJSONArray("answers");

                            for (int i = 0; i < answersArray.length(); i++) {
                                JSONObject answerObject = answersArray.getJSONObject(i);

                                String answer = answerObject.getString("answer");
                                // votes arrives as a string and is parsed as an int before
                                // widening to long, so "12" is stored as 12.
                                long votes = Integer.parseInt(answerObject.getString("votes"));

                                // Check in the DB if answer is new or need to be updated
                                List<AnswerModel> answerList = AnswerModel.find(AnswerModel.class, "answer = ? and question_id = ? and language = ?", answer, Integer.toString(questionModel.getQuestionID()), mLanguage);

                                // Answers have no server id, so the key is the answer text plus
                                // question id and language. If an answer's wording changes on the
                                // server, a new row is added and the old one stays. Two answers
                                // with identical text in one question share a row, and the later
                                // one's votes win.
                                if (answerList.size() > 0) {
                                    AnswerModel answerModel = answerList.get(0);

                                    answerModel.setAnswer(answer);
                                    answerModel.setVotes(votes);

                                    answerModel.save();
                                }
                                else {
                                    AnswerModel answerModel = new AnswerModel(questionModel.getQuestionID(), answer, votes, mLanguage);
                                    answerModel.save();
                                }
                            }

                            // Get questionHasPoi
                            JSONArray poisArray = jsonObject.getJSONArray("pois");

                            // One link row is inserted per listed poi, after this question's
                            // rows of an earlier run in this language are removed.
                            QuestionHasPoiModel.deleteAll(QuestionHasPoiModel.class, "question_id = ? and language = ?", Integer.toString(questionModel.getQuestionID()), mLanguage);
                            for (int i = 0; i < poisArray.length(); i++) {
                                JSONObject poisObject = poisArray.getJSONObject(i);
                                // Each poi here is an object whose id is read as a string and
                                // parsed, so {"id":"5"} links this question to poi 5.
                                int poi_id = Integer.parseInt(poisObject.getString("id"));

                                QuestionHasPoiModel questionHasPoiModel = new QuestionHasPoiModel(questionModel.getQuestionID(), poi_id, mLanguage);
                                questionHasPoiModel.save();
                            }

                            // Feedback and intro are set last, after answers and links are saved,
                            // and the question row is written once with both.
                            String feedback = jsonObject.getString("feedback");
                            questionModel.setFeedback(feedback);
                            questionModel.setIntro(intro);
                            questionModel.save();

                            // Lets check if it is the last one
                            if (currentQuestion == maxQuestions) {
                                // Send broadcast to update ui
                                Log.d(Constants.TAG, "Send db synct!");
                                // Here the success broadcast is sent and the service stops after
                                // a full run (or in downloadQuestions for an empty list). It runs
                                // when the detail response for the last question arrives. The
                                // stage order is: pois, poi details, routes, backgrounds,
                                // background details, events, about, stories, story details,
                                // questions, question details.
                                sendDatabaseSynct();
                                stopSelf();
                            }
                        } catch (JSONException e) {
                            Log.e(Constants.TAG, e.toString());
                            sendDatabaseNotSynct();
                        }
                    }
                },
                new Response.ErrorListener() {
		 
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Constants.TAG, error.toString());
                        sendDatabaseNotSynct();
                    }
                }
        );

        jsonRequest.setRetryPolicy(mRetryPolicy);
        mRequestQueue.add(jsonRequest);
	}

	// Broadcast signals that the databases have been successfully synchronized
	private void sendDatabaseSynct() {
		// Send broadcast to update ui
		Intent intent = new Intent();

		// Only the two language constants map to an action, and receivers tell which language
		// finished by the action alone, since the intent has no extras. For any other language the
		// intent goes out with no action.
		if (mLanguage.equals(Constants.ENGLISH))
			intent.setAction(Constants.ACTION_EN_DATABASE_SYNCED);
		else if (mLanguage.equals(Constants.DUTCH))
			intent.setAction(Constants.ACTION_NL_DATABASE_SYNCED);

		// An implicit broadcast with no target package, delivered to any registered receiver
		// matching the action. This method does not stop the service; both success paths call
		// stopSelf after it.
		sendBroadcast(intent);
	}
    // Broadcast signals that the databases have not been successfully synchronized
    private void sendDatabaseNotSynct() {
        // Send broadcast to update ui
        Log.i(Constants.TAG, "Error downloading data");
        // One action serves both languages, so a receiver cannot tell from this intent which
        // language failed.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_DATABASE_NOT_SYNCED);
        sendBroadcast(intent);
        // Stops the service on each failure, so the listeners that call this need no stopSelf of
        // their own. Requests still in the queue are not cancelled here.
        stopSelf();
    }

    /**
     * Check if the data is synchronized and not older than the data expiration time in milliseconds
     * if more than 24 hours since last sync the data should be up-to-date
     * @return boolean if the data is expired or not
     */
    public static boolean isDataExpired(Context context) {
        // readLong falls back to 0 when no sync time is stored, so an app that has never synced
        // counts as expired: now minus 0 is far above the limit. The limit is 1000*60*60*24 =
        // 86,400,000 ms, or 24 hours. A sync 23 hours ago gives 82,800,000, which is not greater,
        // so the result is false; 25 hours gives 90,000,000, so the result is true. The int limit
        // is widened to long for the comparison, and exactly 24 hours counts as not expired.
        return ((System.currentTimeMillis() - PrefsUtil.readLong(context, null, Constants.SHARED_PREF_LAST_SYNC, 0L))) > DATA_EXPIRATION_TIME;
    }
}
