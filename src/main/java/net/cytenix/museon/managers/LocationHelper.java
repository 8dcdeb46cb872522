package net.cytenix.museon.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cytenix.museon.interfaces.LocationObserver;
import net.cytenix.museon.interfaces.Observer;
import net.cytenix.museon.interfaces.Subject;
import net.cytenix.museon.utils.CLog;
import net.cytenix.museon.utils.PrefsUtil;

/**
 * LocationHelper is the central location helper class.
 * It gets the location of the user after the location
 * client is connected. Some work is done to provide fast
 * responses and a decent update interval.
 */
public class LocationHelper implements Subject {

    public static final double DEFAULT_LATITUDE = 52.070498;
    public static final double DEFAULT_LONGITUDE = 4.3007;

    /**
     * The preference keys for the last known location
     */
    private static final String PREFS_LAST_KNOWN_LATITUDE = "LocationHelper.PREFS_LAST_KNOWN_LATITUDE";
    private static final String PREFS_LAST_KNOWN_LONGITUDE = "LocationHelper.PREFS_LAST_KNOWN_LONGITUDE";

    /**
     * The interval used for location updates in slow mode
     */
    private static final int SLOW_REFRESH_INTERVAL = 10000;

    /**
     * The interval used for location updated in fast mode
     */
    private static final int FAST_REFRESH_INTERVAL = 1;

    /**
     * The number of times we want to request a location
     */
    private static final int NUMBER_OF_UPDATES = 1;

    /**
     * The singleton instance for interacting with LocationHelper
     */
    private static LocationHelper sInstance;

    /**
     * The google api client used to get location updates
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The parameters used when getting location updates
     */
    private LocationRequest mLocationRequest;

    /**
     * The location object returned by the location client
     */
    private Location mCurrentLocation;

    /**
     * Last known Location
     */
    private Location mLastKnownLocation;

    /**
     * The listener to manage connection and results
     * from a location client
     */
    private LocationListener mLocationListener;

    /**
     * All observers registered to listen
     * to device location changes
     */
    private List<Observer> mObservers;

    private boolean hasLocationPermission;
    private boolean hasLocationSettings;

    public static synchronized LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }

        return sInstance;
    }

    /**
     * Private constructor
     */
    private LocationHelper() {
        // Configure the location request
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setFastestInterval(FAST_REFRESH_INTERVAL);
        mLocationRequest.setInterval(SLOW_REFRESH_INTERVAL);
        mLocationRequest.setNumUpdates(NUMBER_OF_UPDATES);

        mObservers = new CopyOnWriteArrayList<>();

        hasLocationPermission = false;
        hasLocationSettings = false;
    }

    /**
     * Initialize the location client and register
     * callbacks to it.
     *
     * @param context The context of the location helper
     */
    public void init(@NonNull Context context) {
        // Prepare the callbacks
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                requestLocation();
            }

            @Override
            public void onConnectionSuspended(int i) {
                CLog.d("Location client disconnected");
                returnLocation(null);
            }
        };

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null)
                    mLastKnownLocation = location;
                returnLocation(location);
            }
        };

        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                CLog.d("Location client connection failed: " + connectionResult.toString());
                returnLocation(null);
            }
        };

        // Create the Google API Client
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();
    }

    /*
     * Registering Observer
     */
    @Override
    public void register(Observer observer) {
        if (observer == null || mObservers.contains(observer)) return;
        mObservers.add(observer);
    }

    /*
     * Unregister Observer
     */
    @Override
    public void unregister(Observer observer) {
        mObservers.remove(observer);
    }

    /*
     * Notify Observer when location changed
     */
    @Override
    public void notifyObservers() {
        for (Observer item : mObservers) {
            ((LocationObserver) item).onLocationChange(mCurrentLocation);
        }
    }

    /*
     * Return list of observer
     */
    @Override
    public List<Observer> getObservers() {
        return mObservers;
    }


    /**
     * Verify whether the location client is connected
     *
     * @return A boolean indicating if the client is connected
     */
    private boolean isConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Verify whether the location client is connecting
     *
     * @return A boolean indicating if the client is connecting
     */
    private boolean isConnecting() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnecting();
    }

    /**
     * Disconnect the location client
     */
    public void disconnect() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Get the current Location
     */
    public void getCurrentLocation() {
        if (isConnected()) {
            requestLocation();
        } else if (isConnecting()) {
            // Do nothing
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Request the location using the registered callbacks,
     * only when the location permission is granted.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (hasLocationPermission) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, mLocationListener);
        }
    }

    /**
     * Store the location, which may be null,
     * and notify the observers.
     *
     * @param location The location
     */
    private void returnLocation(@Nullable Location location) {
        mCurrentLocation = location;
        notifyObservers();
    }

    public void requestDefaultLocation(@NonNull Context context) {
        returnLocation(getLastKnownLocation(context));
    }

    /**
     * Gets the last known location stored in memory, phone disk or set to default
     *
     * @param context The current Context
     * @return Return the last known Location
     */
    public Location getLastKnownLocation(@NonNull Context context) {
        if (mLastKnownLocation != null) {
            return mLastKnownLocation;
        }
        Location cachedLocation = new Location("CachedLocation");
        double latitude = PrefsUtil.readFloat(context, null, PREFS_LAST_KNOWN_LATITUDE, 0f);
        double longitude = PrefsUtil.readFloat(context, null, PREFS_LAST_KNOWN_LONGITUDE, 0f);
        if (latitude == 0 || longitude == 0) {
            Location defaultLocation = new Location("DefaultLocation");
            defaultLocation.setLatitude(DEFAULT_LATITUDE);
            defaultLocation.setLongitude(DEFAULT_LONGITUDE);
            mLastKnownLocation = defaultLocation;
            return defaultLocation;
        }
        cachedLocation.setLatitude(latitude);
        cachedLocation.setLongitude(longitude);
        mLastKnownLocation = cachedLocation;
        return cachedLocation;
    }

    /**
     * Saves the last known user's location or the default location to user phone
     *
     * @param context   The current Context
     * @param latitude  The Latitude of the last known location
     * @param longitude The Longitude of the last known location
     */
    public static void saveLastKnownLocation(@NonNull Context context, double latitude, double longitude) {
        PrefsUtil.saveFloat(context, null, PREFS_LAST_KNOWN_LATITUDE, (float) latitude);
        PrefsUtil.saveFloat(context, null, PREFS_LAST_KNOWN_LONGITUDE, (float) longitude);
    }

    /**
     * Calculate the distance, if all current location and parameters are available
     *
     * @return Integer distance (in meters), or -1 if no location is known
     */
    public int calculateDistanceToUser(double latitude, double longitude) {
        int distance = -1;
        if (mLastKnownLocation != null) {
            Location poiLocation = new Location("");
            poiLocation.setLatitude(latitude);
            poiLocation.setLongitude(longitude);

            distance = Math.round(mLastKnownLocation.distanceTo(poiLocation));
        }
        return distance;
    }

    public void setLocationPermission(boolean hasLocationPermission) {
        this.hasLocationPermission = hasLocationPermission;
    }

    public boolean isLocationPermissionGranted() {
        return hasLocationPermission;
    }

    public void setLocationSettings(boolean hasLocationSettings) {
        this.hasLocationSettings = hasLocationSettings;
    }

    public boolean isLocationSettingsEnabled() {
        return hasLocationSettings;
    }

    public boolean isLocationAllowed() {
        return hasLocationPermission && hasLocationSettings;
    }

    /**
     * Verify if Location Settings is enable
     *
     * @param context The current Context
     * @return true or false
     */
    public static boolean checkLocationSettings(@NonNull Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
