/* Stand-in for the location services of Google Play services (not served here): the fused location
 * hands on to the platform LocationManager, so a run sets the phone's position there. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * On connect, posts to the main thread and reports success to the callbacks, or SERVICE_MISSING
 * when no API was added; this stub checks no device services.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<Api> mApis;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnected;
    private boolean mConnecting;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = builder.mApis;
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** Connects on the main thread, as the services do, when every API asked for is at hand. */
    public void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                if (mApis.isEmpty()) {
                    if (mFailedListener != null) mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    return;
                }
                mConnected = true;
                if (mCallbacks != null) mCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        mConnected = false;
        mConnecting = false;
    }

    public static class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<>();
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        /**
         * Unlike Google Play services, whose build throws when no API was added, this stub builds
         * and fails later in connect.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
