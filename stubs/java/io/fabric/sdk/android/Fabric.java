/* Stand-in for Crashlytics / Fabric (not served here): crash reporting, which does nothing here. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
