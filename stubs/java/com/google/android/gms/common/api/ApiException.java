/* Stand-in for the location services of Google Play services (not served here): the fused location
 * hands on to the platform LocationManager, so a run sets the phone's position there. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
