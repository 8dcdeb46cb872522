/*
 * Holds the server base addresses and endpoint paths for two services as string constants: one for
 * events, routes, questions, POIs and articles, and one for knowledge-base articles. Each base
 * address is chosen once, when the class is initialized, from Constants.DEBUG_MODE. Paths with a
 * bracketed token such as [id] or [article_id] are templates, and the token stays as literal text
 * here for callers to replace.
 */
package net.cytenix.museon.network;

import net.cytenix.museon.Constants;

public class ApiPaths  {

    /*
     * Vredesapp paths
     */
    public static final String DEBUG_URL = "https://app.museum.example/";
    public static final String LIVE_URL = "https://app.museum.example/";
    /**
     * Picked from Constants.DEBUG_MODE when ApiPaths is initialized, not on each use.
     */
    public static final String BASE_URL = Constants.DEBUG_MODE ? DEBUG_URL : LIVE_URL;
    public static final String CALL_GET_EVENTS = "/museon_vredesapp_json/event";
    public static final String CALL_GET_ROUTES = "/museon_vredesapp_json/route";
    /**
     * The literal "[id]" has to be replaced with a route ID before this path can address one
     * route.
     */
    public static final String CALL_GET_ROUTE_DETAIL = "/museon_vredesapp_json/route/[id]";
    public static final String CALL_GET_QUIZ = "/museon_vredesapp_json/question";
    public static final String CALL_GET_POIS = "/museon_vredesapp_json/point_of_interest";
    public static final String CALL_GET_POI_DETAIL = "/museon_vredesapp_json/point_of_interest/[id]";
    public static final String CALL_GET_QUIZ_DETAIL = "/museon_vredesapp_json/question/[id]";
    /**
     * Uses the same question path template as CALL_GET_QUIZ_DETAIL with a "/post" suffix, so the
     * same "[id]" replacement applies.
     */
    public static final String POST_QUIZ = "/museon_vredesapp_json/question/[id]/post";

    /**
     * Museon paths
     */

    public static final String DEBUG_MUSEON_URL = "https://www.museum.example/";
    public static final String LIVE_MUSEON_URL = "https://www.museum.example/";
    /**
     * Chosen the same way as BASE_URL, from the same debug flag.
     */
    public static final String BASE_MUSEON_URL = Constants.DEBUG_MODE ? DEBUG_MUSEON_URL : LIVE_MUSEON_URL;
    // ARTICLE TYPES
    public static final String ARTICLE_BACKGROUND = "215";
    public static final String ARTICLE_STORY = "216";
    public static final String ARTICLE_ABOUT = "7493";
    public static final String ARTICLE_ABOUT_EN = "7499";

    /**
     * The tag goes into the field_app_tag query parameter; CALL_GET_STORY uses the same endpoint
     * with ARTICLE_STORY instead.
     */
    public static final String CALL_GET_BACKGROUND = "/museon_json/knowledgebase_article?field_app_tag="+ARTICLE_BACKGROUND;
    /**
     * "[article_id]" stays literal text and has to be replaced with an article ID.
     */
    public static final String CALL_GET_BACKGROUND_DETAIL = "/museon_json/knowledgebase_article/[article_id]";

    public static final String CALL_GET_STORY = "/museon_json/knowledgebase_article?field_app_tag="+ARTICLE_STORY;
    /**
     * Fetches one article directly by ID in the path; CALL_GET_ABOUT_EN differs only in using
     * ARTICLE_ABOUT_EN.
     */
    public static final String CALL_GET_ABOUT = "/museon_json/knowledgebase_article/"+ARTICLE_ABOUT;
    public static final String CALL_GET_ABOUT_EN = "/museon_json/knowledgebase_article/"+ARTICLE_ABOUT_EN;

    /**
     * Uses the first service's path prefix even though it sits in this group.
     */
    public static final String CALL_GET_ARTICLES = "/museon_vredesapp_json/article";
    public static final String CALL_GET_ARTICLE_DETAIL = "/museon_vredesapp_json/article/[id]";

    public static final String VERY_SECRET_KEY = "YOUR_SECRET_KEY";

}
