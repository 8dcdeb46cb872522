/*
 * Sets up a map fragment that, once the map is ready, runs a chain of checks before asking for the
 * user's location: location permission, then the device location setting, then the location
 * request itself. onMapReady stores the map and starts the chain. A missing permission is
 * requested through EasyPermissions, whose answer arrives via onRequestPermissionsResult and lands
 * in onPermissionsGranted or onPermissionsDenied. Each outcome is recorded on the shared
 * LocationHelper singleton, and later steps read it back. A denied permission, or a request that
 * LocationHelper does not allow, falls back to its default location.
 */
package net.cytenix.museon.places;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.managers.LocationHelper;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class BaseMapFragment extends SupportMapFragment implements OnMapReadyCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Request code that ties the permission prompt to its answer; EasyPermissions passes it back
     * to onPermissionsGranted or onPermissionsDenied.
     */
    private static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 1000;
    /**
     * Passed to startResolutionForResult, so the settings dialog's result reaches the host
     * activity tagged with this code; it is public so that code can match it.
     */
    public static final int LOCATION_SETTINGS_DIALOG_CODE = 5001;

    public static final int DEFAULT_ZOOM = 15;

    /**
     * Null until onMapReady runs; setupMapUiSettings dereferences it, so the permission chain must
     * start only after the map is ready.
     */
    protected GoogleMap mGoogleMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requesting the map here makes onMapReady the entry point for everything below.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        checkLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what turns the raw grant array into a call to
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Same three steps as the already-granted branch of checkLocationPermission, so both paths
        // end in the same state.
        LocationHelper.getInstance().setLocationPermission(true);
        setupMapUiSettings();
        checkLocationSettings();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LocationHelper.getInstance().setLocationPermission(false);
        LocationHelper.getInstance().requestDefaultLocation(getContext());
    }

    /**
     * Check if {@link Manifest.permission#ACCESS_FINE_LOCATION} has been granted.
     * If not, try to request it.
     */
    private void checkLocationPermission() {
        String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getContext(), perm)) {
            LocationHelper.getInstance().setLocationPermission(true);
            setupMapUiSettings();
            checkLocationSettings();
        } else {
            // The rationale dialog uses the listed strings and theme; the user's answer comes back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, REQUEST_CODE_ACCESS_FINE_LOCATION, perm)
                    .setRationale(R.string.general_location_request_permission)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setTheme(R.style.AlertDialogCustom)
                    .build());
        }
    }

    /**
     * Check if the device location setting is enabled.
     * If enabled, try to request the current location.
     * If not, ask the user to enable them.
     */
    protected void checkLocationSettings() {
        if (LocationHelper.checkLocationSettings(getContext())) {
            LocationHelper.getInstance().setLocationSettings(true);
            requestUserLocation();
        } else {
            askToEnableLocationSettings();
        }
    }

    /**
     * Check if has permission to get the user's location.
     * If allowed, try to request the current location.
     * If not, set the default location.
     */
    protected void requestUserLocation() {
        // Reads isLocationAllowed, not the isLocationPermissionGranted flag that
        // setupMapUiSettings uses; false sends the request to the default location instead.
        if (LocationHelper.getInstance().isLocationAllowed()) {
            LocationHelper.getInstance().getCurrentLocation();
        } else {
            LocationHelper.getInstance().requestDefaultLocation(getContext());
        }
    }

    protected void askToEnableLocationSettings() {
        LocationRequest locationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        // The check runs asynchronously and only a failure is listened for, so when the settings
        // already satisfy the request nothing more happens here.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only RESOLUTION_REQUIRED is handled; any other status code leaves the settings
                // as they are and shows nothing.
                switch (((ApiException) e).getStatusCode()) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // Shows the system dialog to turn location on; the outcome goes to the
                            // activity's onActivityResult with LOCATION_SETTINGS_DIALOG_CODE.
                            resolvable.startResolutionForResult(getActivity(), LOCATION_SETTINGS_DIALOG_CODE);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // ignore...
                        }
                        break;
                }
            }
        });
    }

    /**
     * The lint warning is suppressed because the flag check below takes the place of a runtime
     * permission check; the flag is set true only after the permission was found or granted.
     */
    @SuppressLint("MissingPermission")
    protected void setupMapUiSettings() {
        if (LocationHelper.getInstance().isLocationPermissionGranted()) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    protected boolean isActivityFinishing() {
        // The order matters: each later test dereferences getActivity(), so the null test must
        // come first. True when detached, finishing, or its fragment manager is destroyed.
        return getActivity() == null || getActivity().isFinishing() || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isDestroyed();
    }

    protected PlacesActivity getParentActivity() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        return (PlacesActivity) getActivity();
    }
}
