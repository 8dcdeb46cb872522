/* Stand-in for Crashlytics / Fabric (not served here): crash reporting, which does nothing here. */
package io.fabric.sdk.android;

public abstract class Kit {
}
