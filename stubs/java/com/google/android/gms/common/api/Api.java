/* Stand-in for the location services of Google Play services (not served here): the fused location
 * hands on to the platform LocationManager, so a run sets the phone's position there. */
package com.google.android.gms.common.api;

public final class Api {
}
