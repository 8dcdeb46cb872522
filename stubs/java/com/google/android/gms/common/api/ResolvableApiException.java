/* Stand-in for the location services of Google Play services (not served here): the fused location
 * hands on to the platform LocationManager, so a run sets the phone's position there. */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** The resolution of a switched-off location setting: the phone's location settings screen. */
public class ResolvableApiException extends ApiException {
    private final Intent mResolution;

    public ResolvableApiException(Intent resolution) {
        super(CommonStatusCodes.RESOLUTION_REQUIRED);
        mResolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(mResolution, requestCode);
    }
}
