package com.autonavi.foundation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.foundation.utils.MapSharePreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's location: GPS fixes from the platform's LocationManager, handed to the listeners on the
 * main thread. The last fix can be kept in the preferences as the location cache.
 */
public class LocationSDK {
    public static final String KEY_CACHE_LATITUDE = "location_cache_latitude";
    public static final String KEY_CACHE_LONGITUDE = "location_cache_longitude";
    /**
     * Minimum time between GPS updates; the 0 passed with it sets no minimum distance.
     */
    private static final long MIN_INTERVAL_MS = 1000;

    /** Told of each new location. */
    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    private static final LocationSDK sInstance = new LocationSDK();

    private final List<OnLocationChangedListener> mListeners = new ArrayList<>();
    private LocationManager mLocationManager;
    private Location mLastLocation;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Kept so that saveLocationCache has a fix to store.
            mLastLocation = location;
            // Iterates over a copy, so a listener may add or remove listeners while being told.
            for (OnLocationChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public static LocationSDK getInstance() {
        return sInstance;
    }

    /**
     * Must run before startLocation or stopLocation, which both use the manager.
     */
    public void init() {
        mLocationManager = (LocationManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        // Updates arrive on the main looper, so listeners run on the main thread. Throws
        // SecurityException without location permission.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_INTERVAL_MS, 0,
                mPlatformListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mPlatformListener);
    }

    /** Adds the listener once; adding it again changes nothing. */
    public void addLocationChangedListener(OnLocationChangedListener listener) {
        // The duplicate check uses equals.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeLocationChangedListener(OnLocationChangedListener listener) {
        mListeners.remove(listener);
    }

    /** Keeps the last location in the preferences, if there is one. */
    public void saveLocationCache() {
        if (mLastLocation != null) {
            MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
            // Both coordinates are stored as decimal strings, for example 39.9 becomes "39.9".
            preference.putStringValue(KEY_CACHE_LATITUDE, String.valueOf(mLastLocation.getLatitude()));
            preference.putStringValue(KEY_CACHE_LONGITUDE, String.valueOf(mLastLocation.getLongitude()));
        }
    }

    /** Stops location and forgets the listeners. */
    public void release() {
        // Skipped when init never ran, because there is then no manager to stop.
        if (mLocationManager != null) {
            stopLocation();
        }
        mListeners.clear();
    }
}
