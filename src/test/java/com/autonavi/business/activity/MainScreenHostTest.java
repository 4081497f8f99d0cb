/*
 * Robolectric tests of what NewMapActivity does for the pages it hosts. Each test starts the
 * passenger screen through MainScreen and waits 150 ms, then opens pages by sending VIEW intents
 * with an ajx path. The tests check the page stack, the host containers, the map's markers and
 * polylines, toasts, dialogs and location requests. tearDown resets MainScreen's statics and also
 * the update, patch and bundle servers that the resume test fills, so no test sees another's
 * state. RecordingPage logs the host's callbacks in a static list, which its test clears first.
 */
package com.autonavi.business.activity;

import static com.autonavi.business.activity.MainScreen.idle;
import static com.autonavi.business.activity.MainScreen.pages;
import static com.autonavi.business.activity.MainScreen.top;
import static com.autonavi.business.activity.MainScreen.topUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.upgrade.Ajx3UpgradeManager;
import com.autonavi.business.app.ScreenShotListenToolsTest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.navigation.IPageBack;
import com.autonavi.business.sctx.RouteRequestTask;
import com.autonavi.business.wing.WingApplication;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.utils.PermissionUtil;
import com.autonavi.minimap.common.R;
import com.autonavi.server.bundle.BundleServer;
import com.autonavi.server.patch.PatchServer;
import com.autonavi.update.AppUpdateService;
import com.autonavi.widget.ui.AlertView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the main screen does for the pages it hosts: back navigation, the back key, host views, the
 * route preview, background and broadcasts, screenshots, results, resume checks and events.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenHostTest {
    ActivityController<NewMapActivity> controller;
    NewMapActivity activity;

    /** A script page that records the host's events that reach it. */
    public static class RecordingPage extends Ajx3Page {
        /**
         * Static because the framework creates the page instance itself, so the test reads the
         * list without a reference to the page. The list outlives each page and must be cleared
         * before use.
         */
        static final List<String> sEvents = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            sEvents.add("key " + keyCode);
            // Returning true marks the key as handled.
            // keyFocusConfigurationAndResultsReachTheTopPage asserts that the activity's onKeyDown
            // then returns true as well.
            return true;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            sEvents.add("focus " + hasFocus);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            sEvents.add("configuration");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            sEvents.add("result " + requestCode);
        }
    }

    @After
    public void tearDown() {
        MainScreen.reset();
        AppUpdateService.setLatestVersion(null);
        PatchServer.clear();
        BundleServer.clear();
    }

    /**
     * The 150 ms wait lets the start's posted steps run; NewMapActivityTest shows that a start
     * link is dispatched only after this wait.
     */
    void start() {
        controller = MainScreen.start(0, null);
        activity = controller.get();
        idle(150);
    }

    void open(String path) {
        // Sent through the activity's own startActivity, which the tests show opening a page in
        // place. Each call pushes one page, so three opens give four pages, counting home.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://ajx?path=" + path)));
    }

    @Test
    public void pageBackFromTheRegistryGoesBackOverTheStack() {
        start();
        open("a.page.js");
        open("b.page.js");
        open("c.page.js");
        // Looked up from the service registry, so the test exercises the implementation the
        // running screen registered rather than the activity directly.
        IPageBack back = AMapServiceManager.getService(IPageBack.class);

        // back closes the pages above the first match: home, a, b and c (4 pages) become home, a
        // and b, with b on top.
        assertTrue(back.back(Collections.singletonList("qxcxyyd://ajx?path=b.page.js"), top()));
        assertEquals(3, pages());
        assertEquals("b.page.js", topUrl());
        // backBefore also closes the matched page b, so a comes to the top.
        assertTrue(back.backBefore(Collections.singletonList("qxcxyyd://ajx?path=b.page.js"), top(),
                Page.ResultType.OK, new PageBundle()));
        assertEquals("a.page.js", topUrl());
        // backAndStart returns to a and then opens d on it, so the count stays 3: home, a and d.
        assertTrue(back.backAndStart(Collections.singletonList("qxcxyyd://ajx?path=a.page.js"), top(),
                null, null, "qxcxyyd://ajx?path=d.page.js"));
        assertEquals(3, pages());
        assertEquals("d.page.js", topUrl());
        // A path that is not on the stack makes back return false.
        assertFalse(back.back(Collections.singletonList("qxcxyyd://ajx?path=none.page.js"), top()));
    }

    @Test
    public void backKeyClosesTheSettingsOverlayBeforeTheTopPage() {
        start();
        open("a.page.js");
        ViewGroup settings = activity.findViewById(R.id.setting_view);
        // Index 2 puts the view into the settings container, as hostViewsForPages confirms.
        activity.addCustomView(2, new View(activity));
        // The first back only empties the settings overlay and leaves 2 pages (home and a); the
        // second back closes a.
        activity.onBackPressed();
        assertEquals(0, settings.getChildCount());
        assertEquals(2, pages());
        activity.onBackPressed();
        assertEquals(1, pages());
    }

    @Test
    public void hostViewsForPages() {
        start();
        int[] containers = {R.id.bottom_view, R.id.custom_view, R.id.setting_view};
        // Indexes 0, 1 and 2 map in order to the bottom, custom and settings containers, and
        // removeCustomView with the same index empties that container.
        for (int i = 0; i < containers.length; i++) {
            View view = new View(activity);
            activity.addCustomView(i, view);
            assertEquals(containers[i], ((View) view.getParent()).getId());
            activity.removeCustomView(i);
            assertEquals(0, ((ViewGroup) activity.findViewById(containers[i])).getChildCount());
        }
        View topView = activity.findViewById(R.id.top_view);
        // Index 3 takes no view and only switches the top container between VISIBLE and GONE.
        activity.addCustomView(3, null);
        assertEquals(View.VISIBLE, topView.getVisibility());
        activity.removeCustomView(3);
        assertEquals(View.GONE, topView.getVisibility());

        activity.addStatusbarView(new View(activity), new LinearLayout.LayoutParams(10, 10));
        assertTrue(activity.haveStatusbarView());
        // Adding a status bar view also sets FLAG_FULLSCREEN on the window, and removing it clears
        // the flag again.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.removeStatusbarView();
        assertFalse(activity.haveStatusbarView());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        // A simulated GPS fix, plus a second of idle for it to arrive, so the location marker
        // exists as the map's first marker for show and hide.
        shadowOf(locations).simulateLocation(here);
        idle(1000);
        AMap map = activity.getMapView().getMap();
        activity.showGpsOverlay(0);
        assertTrue(map.getMarkers().get(0).isVisible());
        activity.hideGpsOverlay();
        assertFalse(map.getMarkers().get(0).isVisible());

        final List<Object> told = new ArrayList<>();
        activity.setOpenScreenCallback(args -> told.add(args[0]));
        // Leaving a page other than HomePage keeps the cold-start flags. Leaving HomePage clears
        // both flags and calls the open-screen callback once with the string "[]".
        activity.exitPageStack("OrderPage");
        assertTrue(WingApplication.isInColdAutoPageScreen);
        activity.exitPageStack("HomePage");
        assertFalse(WingApplication.isInColdAutoPageScreen);
        assertFalse(WingApplication.isColdStartApp);
        assertEquals(Arrays.asList("[]"), told);
    }

    /**
     * A route request with fixed start and end points and 4x4 marker bitmaps. The created values
     * passed in rise with each call in the test, and each cancelRouteSearchTask call gets a value
     * above the tasks before it.
     */
    RouteRequestTask task(long created, boolean showRoute) {
        RouteRequestTask task = new RouteRequestTask();
        task.mTaskCreateTime = created;
        task.mIsShowRoute = showRoute;
        task.mStartLatLng = new LatLng(39.90, 116.40);
        task.mEndLatLng = new LatLng(39.95, 116.45);
        task.mStartBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        task.mEndBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        return task;
    }

    @Test
    public void driverRoutePreviewKeepsOnlyTheNewestTask() {
        start();
        AMap map = activity.getMapView().getMap();
        int before = map.getMarkers().size();
        // Two tasks in a row: after one idle there is a single polyline and two new markers (start
        // and end), so only the newer task is drawn.
        activity.showInitDriverRoute(task(1, true));
        activity.showInitDriverRoute(task(2, true));
        idle(0);
        assertEquals(1, map.getPolylines().size());
        assertEquals(before + 2, map.getMarkers().size());

        // Cancelling removes the drawn polyline and both of its markers.
        activity.cancelRouteSearchTask(3);
        assertEquals(0, map.getPolylines().size());
        assertEquals(before, map.getMarkers().size());

        activity.showInitDriverRoute(task(4, true));
        // A cancel that comes before the queued draw runs leaves no polyline after idle.
        activity.cancelRouteSearchTask(5);
        idle(0);
        assertEquals(0, map.getPolylines().size());

        int moves = map.getCameraUpdates().size();
        // With mIsShowRoute false, the markers are placed and the camera moves once, but no
        // polyline is drawn. This is asserted without idle, so it all happens within the call.
        activity.showInitDriverRoute(task(6, false));
        assertEquals(0, map.getPolylines().size());
        assertEquals(before + 2, map.getMarkers().size());
        assertEquals(moves + 1, map.getCameraUpdates().size());
    }

    @Test
    public void backgroundNoticeAfterHalfASecondUnlessTheAppComesBack() {
        start();
        // Stopping the activity starts the background notice. There is no toast at 499 ms, and at
        // 500 ms the toast shows the app name followed by the fixed text.
        controller.pause().stop();
        idle(499);
        assertNull(ShadowToast.getLatestToast());
        idle(1);
        assertEquals(activity.getString(R.string.app_name) + "已进入后台", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Stopping again and coming back within 100 ms leaves no toast even after a further
        // second, so a return before 500 ms cancels the pending notice.
        controller.restart().start().resume().pause().stop();
        idle(100);
        controller.restart().start().resume();
        idle(1000);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenBroadcastsWhileResumedStopAndRestartLocation() {
        start();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // While resumed, screen-off drops the GPS request and screen-on adds it back. After pause,
        // screen-off leaves the request in place.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        controller.pause();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void screenshotWhileActiveShowsTheDialog() {
        // Registers the test's media provider under the media store authority before start, so the
        // change notified on the images uri reaches a provider that reports sLatestPath as the
        // newest image.
        Robolectric.buildContentProvider(ScreenShotListenToolsTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        start();
        ScreenShotListenToolsTest.MediaProvider.sLatestPath = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is checked by its title only, against the screenshot alert title string.
        assertEquals(activity.getString(R.string.screenshot_alert_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void activityAndPermissionResults() {
        start();
        final List<String> told = new ArrayList<>();
        PermissionUtil.PermissionRequestCallback callback = new PermissionUtil.PermissionRequestCallback() {
            @Override
            protected void run() {
                told.add("run");
            }

            @Override
            protected void reject() {
                told.add("reject");
            }
        };
        // Without the overlay permission, result 1702 with the page listener set shows the overlay
        // permission toast and calls reject.
        ShadowSettings.setCanDrawOverlays(false);
        activity.setPermissionRequestPageListener(callback);
        activity.onRecieveActivityResult(1702, 0, null);
        assertEquals(activity.getString(R.string.permission_tip_overlay), ShadowToast.getTextOfLatestToast());
        // Each permission result uses the listener set just before it. One denied permission out
        // of two gives reject, and all granted gives run, so the callbacks so far are reject,
        // reject, run.
        activity.setPermissionRequestListener(callback);
        activity.onRequestPermissionsResult(1, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.setPermissionRequestListener(callback);
        activity.onRequestPermissionsResult(1, new String[]{"a"}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The whitelist request starts the battery-optimization settings action for a result.
        // Request code 10086 brings back the answer: RESULT_OK calls the callback with true, and
        // RESULT_CANCELED with false.
        activity.requestJoinWhiteList(activity, args -> told.add("whitelist " + args[0]));
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.onRecieveActivityResult(10086, Activity.RESULT_OK, null);
        activity.requestJoinWhiteList(activity, args -> told.add("whitelist " + args[0]));
        activity.onRecieveActivityResult(10086, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("reject", "reject", "run", "whitelist true", "whitelist false"), told);
        assertFalse(activity.isInWhiteList(activity));
    }

    @Test
    public void resumeChecksPatchUpdateAndMiuiGps() throws Exception {
        start();
        // Prepares a newer version, patch 7 and a base bundle, sets a manufacturer value and sets
        // the location app-op to ignored, so that the restart below runs each resume check.
        AppUpdateService.setLatestVersion(new AppUpdateService.VersionInfo(9999, "9.0", "https://example.invalid/app", ""));
        PatchServer.offer(7, new byte[]{1});
        BundleServer.offer("base", 1, Collections.singletonMap("base.js", "start"));
        ShadowBuild.setManufacturer("Xiaomi");
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        controller.pause().stop().restart().start().resume();
        idle(0);

        // After one idle the update dialog shows with the version name in its title, the patch
        // fetch is logged, and an AlertView sits first in the alert layer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("9.0"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("patch 7 fetched")));
        ViewGroup layer = activity.findViewById(R.id.alert_layout);
        assertTrue(layer.getChildAt(0) instanceof AlertView);
        File installed = new File(Ajx3UpgradeManager.getInstance().getBaseDir(), "base.js");
        // The bundle is installed off the main thread, so the test polls for up to 50 × 100 ms = 5
        // s before asserting that the file exists.
        for (int i = 0; i < 50 && !installed.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(installed.exists());
    }

    @Test
    public void keyFocusConfigurationAndResultsReachTheTopPage() {
        start();
        RecordingPage.sEvents.clear();
        PageBundle bundle = new PageBundle();
        bundle.putString("url", "recording.page.js");
        // Started through the framework so that the activity's own stack holds the recording page
        // as its top page.
        AMapPageFramework.getMvpActivityContext().startPage(RecordingPage.class, bundle);
        // Each host callback reaches the top page. KEYCODE_VOLUME_UP is 24, and request code 1008
        // arrives at the page's onActivityResult unchanged.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        activity.onRecieveActivityResult(1008, 0, null);
        assertEquals(Arrays.asList("key 24", "focus true", "configuration", "result 1008"), RecordingPage.sEvents);
    }
}
