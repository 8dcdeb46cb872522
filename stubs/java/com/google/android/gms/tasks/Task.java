/* Stand-in for the location services of Google Play services (not served here): the fused location
 * hands on to the platform LocationManager, so a run sets the phone's position there. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A task that is complete when made: with a result, or with the exception it failed with. */
public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public TResult getResult() {
        return mResult;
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
