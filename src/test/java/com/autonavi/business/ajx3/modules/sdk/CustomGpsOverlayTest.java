/*
 * Feeds GPS fixes through Robolectric's shadow LocationManager into the LocationSDK singleton,
 * which passes them to a CustomGpsOverlay on an SCTXNaviView map. The test follows the overlay's
 * single marker through show and hide, through pause and resume, and through stopping location and
 * destroying the overlay. Along the way it checks the location cache that the SDK writes to shared
 * preferences. tearDown releases the singleton so that its listeners and state do not reach the
 * next test.
 */
package com.autonavi.business.ajx3.modules.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.sctx.SCTXNaviView;
import com.autonavi.foundation.location.LocationSDK;
import com.autonavi.foundation.utils.MapSharePreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomGpsOverlayTest {

    @After
    public void tearDown() {
        LocationSDK.getInstance().release();
    }

    @Test
    public void followsTheLocationsThatLocationSdkReports() {
        Context context = RuntimeEnvironment.getApplication();
        SCTXNaviView view = new SCTXNaviView(context);
        // onCreate runs before getMap so that the view's map is created.
        view.onCreate(null);
        AMap map = view.getMap();
        ShadowLocationManager locationManager = shadowOf(
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        LocationSDK sdk = LocationSDK.getInstance();
        sdk.init();
        sdk.startLocation();
        CustomGpsOverlay overlay = new CustomGpsOverlay(context, map);
        // The overlay is registered twice, yet the assertion below still finds exactly one marker
        // on the map.
        sdk.addLocationChangedListener(overlay);
        sdk.addLocationChangedListener(overlay);
        overlay.onResume();

        // Hidden until shown, but already at the position.
        report(locationManager, 39.90, 116.30);
        // The first fix already creates the marker, but it stays hidden until show is called.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertFalse(marker.isVisible());
        overlay.show(1);
        assertTrue(marker.isVisible());
        assertTrue(marker.isFlat());
        report(locationManager, 39.91, 116.31);
        assertEquals(new LatLng(39.91, 116.31), marker.getPosition());
        overlay.hide();
        assertFalse(marker.isVisible());

        // Paused it stays put, on resume it jumps to the latest position.
        overlay.onPause();
        // While the overlay is paused, a new fix leaves the marker at 39.91, 116.31; onResume then
        // moves it to the latest fix, 39.92, 116.32.
        report(locationManager, 39.92, 116.32);
        assertEquals(new LatLng(39.91, 116.31), marker.getPosition());
        overlay.onResume();
        assertEquals(new LatLng(39.92, 116.32), marker.getPosition());

        // The cached coordinates are stored as strings, for example "39.92" and "116.32".
        sdk.saveLocationCache();
        MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        assertEquals("39.92", preference.getStringValue(LocationSDK.KEY_CACHE_LATITUDE, ""));
        assertEquals("116.32", preference.getStringValue(LocationSDK.KEY_CACHE_LONGITUDE, ""));

        // Stopped location reports nothing more; destroy takes the marker off.
        sdk.stopLocation();
        // After stopLocation, an injected fix no longer reaches the overlay, so the marker stays
        // at 39.92, 116.32.
        report(locationManager, 39.93, 116.33);
        assertEquals(new LatLng(39.92, 116.32), marker.getPosition());
        overlay.onDestroy();
        assertTrue(map.getMarkers().isEmpty());
    }

    private static void report(ShadowLocationManager locationManager, double latitude, double longitude) {
        // Fixes come at most once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The time and elapsed-realtime stamps come from the current clocks, so each fix appears
        // fresh compared with the one before.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.simulateLocation(location);
        // Idling delivers the simulated fix to the listeners before the caller checks the marker.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
