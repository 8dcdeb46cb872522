/*
 * Reads and writes single typed values in SharedPreferences files opened in private mode, and
 * removes one key or a whole file. Every typed read and write first checks the context and the
 * key. If the context is null or the key is empty, it logs an error and then either returns the
 * default value or writes nothing. A null or empty file name selects PREF_SETTINGS_DEFAULT, so
 * callers can pass null to use one shared file.
 */
package net.cytenix.museon.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class PrefsUtil {

    /**
     * File name used whenever a caller passes a null or empty prefSettings to a typed read, a
     * typed write or a single-key removal.
     */
    private final static  String PREF_SETTINGS_DEFAULT = "PREF_SETTINGS_DEFAULT";

    /**
     * Logged with the key appended. The same text is used when the key is empty, not only when the
     * context is null.
     */
    private final static String CANT_READ_PREF = "Context is null, cannot read preference: ";
    private final static String CANT_WRITE_PREF = "Context is null, cannot write preference: ";

    /**
     * Example: readBool(ctx, null, "seen", false) reads "seen" from the PREF_SETTINGS_DEFAULT file
     * and returns false if it was never saved. With a null ctx it logs and returns false without
     * touching storage.
     */
    public static boolean readBool(Context applicationContext, @Nullable String prefSettings, String key, boolean defaultValue) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_READ_PREF + key);
            return defaultValue;
        }
        return  applicationContext.
                getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. A
     * following read therefore sees the new value, but a write failure is not reported here.
     */
    public static void saveBool(Context applicationContext, @Nullable String prefSettings, String key, boolean value) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_WRITE_PREF + key);
            return;
        }
        applicationContext.getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * As in readBool, the default is returned both for a missing key and for a null context or
     * empty key, so callers cannot tell these cases apart.
     */
    public static int readInt(Context applicationContext, @Nullable String prefSettings, String key, int defaultValue) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_READ_PREF + key);
            return defaultValue;
        }
        return  applicationContext.
                getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void saveInt(Context applicationContext, @Nullable String prefSettings, String key, int value) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_WRITE_PREF + key);
            return;
        }
        applicationContext.getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Each typed read uses the matching SharedPreferences getter. A key stored under another type
     * makes that getter throw ClassCastException rather than return the default.
     */
    public static float readFloat(Context applicationContext, @Nullable String prefSettings, String key, float defaultValue) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_READ_PREF + key);
            return defaultValue;
        }
        return applicationContext
                .getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE)
                .getFloat(key, defaultValue);
    }

    public static void saveFloat(Context applicationContext, @Nullable String prefSettings, String key, float value) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_WRITE_PREF + key);
            return;
        }
        applicationContext.getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    public static long readLong(Context applicationContext, @Nullable String prefSettings, String key, long defaultValue) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_READ_PREF + key);
            return defaultValue;
        }
        return applicationContext
                .getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public static void saveLong(Context applicationContext, @Nullable String prefSettings, String key, long value) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_WRITE_PREF + key);
            return;
        }
        applicationContext.getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * defaultValue is returned as given when the key is missing, so it may be null.
     */
    public static String readString(Context applicationContext, @Nullable String prefSettings, String key, String defaultValue) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_READ_PREF + key);
            return defaultValue;
        }
        return applicationContext
                .getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void saveString(Context applicationContext, @Nullable String prefSettings, String key, String value) {
        if(applicationContext == null || TextUtils.isEmpty(key)) {
            CLog.e(CANT_WRITE_PREF + key);
            return;
        }
        applicationContext.getSharedPreferences(TextUtils.isEmpty(prefSettings)?PREF_SETTINGS_DEFAULT:prefSettings, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Removes one key. Unlike the typed methods, it does not check the key for emptiness. Its
     * warning goes through CLog.w, so it appears only when Constants.LOG is true.
     */
    public static void clearPreferencesByKey(Context applicationContext, @Nullable String prefSettings, String key) {
        CLog.w("clearPreferencesByKey(" + prefSettings + ", " + key + ")");
        if(TextUtils.isEmpty(prefSettings)) {
            prefSettings = PREF_SETTINGS_DEFAULT;
        }
        if(applicationContext != null) {
            applicationContext
                    .getSharedPreferences(prefSettings, Context.MODE_PRIVATE)
                    .edit()
                    .remove(key)
                    .apply();
        } else {
            CLog.e("Content is null, cannot clear preferences");
        }
    }

    /**
     * Empties a whole file. prefSettings is passed on as given, without the PREF_SETTINGS_DEFAULT
     * substitution the other methods make, so null or empty is not mapped to the default file
     * here.
     */
    public static void clearPreferences(Context applicationContext, @Nullable String prefSettings) {
        CLog.w("clearPreferences(" + prefSettings + ")");
        if(applicationContext != null) {
            applicationContext
                    .getSharedPreferences(prefSettings, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
        } else {
            CLog.e("Content is null, cannot clear preferences");
        }
    }

}
