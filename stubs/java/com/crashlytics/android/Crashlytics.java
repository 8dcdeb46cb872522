/* Stand-in for Crashlytics / Fabric (not served here): crash reporting, which does nothing here. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
