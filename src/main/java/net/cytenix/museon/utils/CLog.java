/*
 * Wraps android.util.Log with one fixed tag, Constants.TAG. Verbose, debug, info and warning
 * messages are written only when Constants.LOG is true; both error methods always write.
 */
package net.cytenix.museon.utils;

import android.text.TextUtils;
import android.util.Log;

import net.cytenix.museon.Constants;

@SuppressWarnings("unused")
public class CLog {

    public static void v(String message) {
        if (Constants.LOG) {
            Log.v(Constants.TAG, message);
        }
    }

    public static void d(String message) {
        if (Constants.LOG) {
            Log.d(Constants.TAG, message);
        }
    }

    public static void i(String message) {
        if (Constants.LOG) {
            Log.i(Constants.TAG, message);
        }
    }

    public static void w(String message) {
        if (Constants.LOG) {
            Log.w(Constants.TAG, message);
        }
    }

    public static void e(String message) {
        // All e's are logged regardless of build flag
        Log.e(Constants.TAG,
                (TextUtils.isEmpty(message)) ? "" : message);
    }

    public static void e(Throwable e) {
        // All e's are logged regardless of build flag
        String message = e.getMessage();
        // Passing the throwable makes Log append its stack trace. A null or empty message is
        // logged as an empty string.
        Log.e(Constants.TAG,
                (TextUtils.isEmpty(message)) ? "" : message, e);
    }

}
