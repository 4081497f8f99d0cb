/*
 * Draws a driving route overlay on the map of an SCTXNaviView, whose map records lines, markers
 * and camera moves. The tests check what was added, the bounds and padding of the last camera
 * move, and what removal takes off. One test gives a path that bends outside the box of its start
 * and end; the other gives no path.
 */
package com.autonavi.business.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.sctx.SCTXNaviView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrivingRouteOverlayTest {
    private static final LatLng START = new LatLng(39.90, 116.30);
    private static final LatLng END = new LatLng(39.95, 116.40);
    // The path bends north of the end, outside the box of the two points.
    private static final LatLonPoint DETOUR = new LatLonPoint(39.99, 116.35);

    private AMap mMap;
    private Bitmap mStartBitmap;
    private Bitmap mEndBitmap;

    @Before
    public void setUp() {
        SCTXNaviView view = new SCTXNaviView(RuntimeEnvironment.getApplication());
        view.onCreate(null);
        mMap = view.getMap();
        // The two bitmaps are distinct objects, so assertSame can tell the start marker's icon
        // from the end marker's.
        mStartBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mEndBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void routeWithPathDrawsLineAndMarkersAndZoomsOverThePath() {
        DrivePath path = new DrivePath(Arrays.asList(new LatLonPoint(39.90, 116.30), DETOUR,
                new LatLonPoint(39.95, 116.40)), 12000f);
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mMap, path, START, END, mStartBitmap, mEndBitmap);

        overlay.addToMap();
        overlay.showStartEndPoint();
        overlay.zoomToSpan(10, 20, 30, 40);

        assertEquals(1, mMap.getPolylines().size());
        // The line takes the path's points in their given order, converted to LatLng.
        assertEquals(Arrays.asList(START, new LatLng(39.99, 116.35), END), mMap.getPolylines().get(0).getPoints());
        assertMarkers(mMap.getMarkers());
        CameraUpdate camera = last(mMap.getCameraUpdates());
        assertPadding(camera);
        LatLngBounds bounds = camera.getBounds();
        // The bounds cover the whole path, not just its ends: the detour at 39.99 lies north of
        // END at 39.95, so it sets the northeast latitude.
        assertTrue(bounds.contains(START) && bounds.contains(END) && bounds.contains(new LatLng(39.99, 116.35)));
        assertEquals(39.99, bounds.northeast.latitude, 0);

        overlay.removeFromMap();
        assertTrue(mMap.getPolylines().isEmpty());
        assertTrue(mMap.getMarkers().isEmpty());
    }

    @Test
    public void routeWithoutPathShowsOnlyTheTwoPoints() {
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mMap, null, START, END, mStartBitmap, mEndBitmap);

        overlay.addToMap();
        overlay.showStartEndPoint();
        overlay.zoomToSpanWithoutBounds(10, 20, 30, 40);

        assertTrue(mMap.getPolylines().isEmpty());
        assertMarkers(mMap.getMarkers());
        CameraUpdate camera = last(mMap.getCameraUpdates());
        assertPadding(camera);
        // Without a path, the bounds are just the two points. START is both south (39.90 < 39.95)
        // and west (116.30 < 116.40) of END, so it becomes the southwest corner.
        assertEquals(START, camera.getBounds().southwest);
        assertEquals(END, camera.getBounds().northeast);

        // Removing takes off only what this overlay added.
        Marker other = mMap.addMarker(new MarkerOptions().position(START));
        overlay.removeFromMap();
        assertEquals(Arrays.asList(other), mMap.getMarkers());
    }

    private void assertMarkers(List<Marker> markers) {
        // The start marker comes first and the end marker second, each with its own bitmap as its
        // icon.
        assertEquals(2, markers.size());
        assertEquals(START, markers.get(0).getPosition());
        assertSame(mStartBitmap, markers.get(0).getIcon().getBitmap());
        assertEquals(END, markers.get(1).getPosition());
        assertSame(mEndBitmap, markers.get(1).getIcon().getBitmap());
    }

    private static void assertPadding(CameraUpdate camera) {
        // zoomToSpan(10, 20, 30, 40) must yield left 10, top 20, right 30 and bottom 40.
        assertEquals(Arrays.asList(10, 20, 30, 40), Arrays.asList(camera.getPaddingLeft(), camera.getPaddingTop(),
                camera.getPaddingRight(), camera.getPaddingBottom()));
    }

    private static <T> T last(List<T> list) {
        // Throws if the list is empty, as it would be when no camera move was made.
        return list.get(list.size() - 1);
    }
}
