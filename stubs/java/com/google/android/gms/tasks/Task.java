/* Stand-in for the location services of Google Play services (not served here): the fused location
 * hands on to the platform LocationManager, so a run sets the phone's position there. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A task that is complete when made: it succeeded, or failed with the exception it holds (not null). */
public class Task<TResult> {
    private final Exception mException;

    public Task(Exception exception) {
        mException = exception;
    }

    /** As on the phone, the listener runs later on the main thread, and not once the activity is gone. */
    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (mException != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) listener.onFailure(mException);
                }
            });
        }
        return this;
    }
}
