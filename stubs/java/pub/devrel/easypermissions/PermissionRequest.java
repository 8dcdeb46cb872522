/* Stand-in for EasyPermissions (no version for the old support library is served): checks and
 * requests the permission for real and calls the callbacks of the fragment that asked. */
package pub.devrel.easypermissions;

import android.support.v4.app.Fragment;

public final class PermissionRequest {
    final Fragment mFragment;
    final int mRequestCode;
    final String[] mPerms;

    private PermissionRequest(Builder builder) {
        mFragment = builder.mFragment;
        mRequestCode = builder.mRequestCode;
        mPerms = builder.mPerms;
    }

    public static final class Builder {
        private final Fragment mFragment;
        private final int mRequestCode;
        private final String[] mPerms;

        public Builder(Fragment fragment, int requestCode, String... perms) {
            mFragment = fragment;
            mRequestCode = requestCode;
            mPerms = perms;
        }

        // The rationale dialog is the library's; the stand-in asks the system directly.
        public Builder setRationale(int resId) {
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            return this;
        }

        public Builder setTheme(int theme) {
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
