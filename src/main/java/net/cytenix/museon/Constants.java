/*
 * Holds app-wide static settings: a log tag, the two supported language codes, a database path,
 * screen size, request limits, preference keys, a web address and broadcast action names. Most
 * fields are not final, so any code can reassign them, and MuseonApplication writes the screen
 * size at startup.
 */
package net.cytenix.museon;

/**
 * Constantfile with static fields
 */
public class Constants {
    //Static fields

    //Main configuration
    public static boolean DEBUG_MODE = false;
    public static String TAG = "GuideApp";
    /**
     * Copied from DEBUG_MODE once, when the class initialises. Assigning DEBUG_MODE later does not
     * change LOG.
     */
    public static boolean LOG = DEBUG_MODE;
    /**
     * MuseonApplication.getLanguage compares the default locale's language against this value and
     * otherwise falls back to ENGLISH.
     */
    public static String DUTCH = "nl";
    public static String ENGLISH = "en";
    public static String DATABASE_PATH = "//data//net.cytenix.museon//databases//";
    /**
     * Stays 0 until MuseonApplication.onCreate stores the display metrics in pixels, so any read
     * before that sees 0.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static  float PERSON_ONE_MINUTE_WALKING_METERS = 83;

    public static final int REQUEST_TIMEOUT_LIMIT = 60_000;
    public static final int REQUEST_RETRY_AMOUNT = 3;

    //Shared preferences
    public static String SHARED_PREF_APP_LAUNCHED_BEFORE = "launchedBefore";
    public static String SHARED_PREF_HAS_VOTED = "HasVoted[QUESTION_ID]";
    public static String SHARED_PREF_HAS_FAVORITE = "HasFavorite[POI_ID]";
    public static String SHARED_PREF_LAST_SYNC = "lastSync";

    //URLS
    public static String ACTUEEL_URL = "https://www.event-site.example/en/programme";

    // Broadcast
    public static String ACTION_EN_DATABASE_SYNCED = "BroadcastEnglishDatabaseSynct";
    public static String ACTION_NL_DATABASE_SYNCED = "BroadcastDutchDatabaseSynct";
    public static String ACTION_DATABASE_NOT_SYNCED = "BroadcastDatabaseNotSynct";
    public static String ACTION_DATABASE_JSON_FILE_SEED = "BroadcastDatabaseItemSeed";
}
