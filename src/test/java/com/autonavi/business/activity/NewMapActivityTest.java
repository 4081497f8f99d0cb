/*
 * Robolectric tests of NewMapActivity's start paths, each launched through MainScreen.start with
 * type 0 for passenger or 1 for driver, and optionally a start link. The tests cover the map and
 * home page at start, the driver's keep-alive notification and splash mask timing, and the
 * download page when no base bundle exists. They also cover the splash ad and its skip, and how
 * links from intents are routed and timed. tearDown resets the statics a start changes, including
 * the cached splash ad that one test stores before starting.
 */
package com.autonavi.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.autonavi.business.activity.MainScreen.idle;
import static com.autonavi.business.activity.MainScreen.pages;
import static com.autonavi.business.activity.MainScreen.top;
import static com.autonavi.business.activity.MainScreen.topUrl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.business.ad.AdUtil;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.upgrade.NativeDownLoadPage;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.tts.TtsManager;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.network.NetworkParam;
import com.autonavi.foundation.utils.LocalRes;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.common.R;
import com.autonavi.server.ad.SplashAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What the main screen does, each through NewMapActivity as the app starts it: start, splash, links.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {
    ActivityController<NewMapActivity> controller;
    NewMapActivity activity;

    @After
    public void tearDown() {
        MainScreen.reset();
    }

    /**
     * Does not idle, so tests see the state right after setup and add their own waits.
     */
    void start(int type, String uri) {
        controller = MainScreen.start(type, uri);
        activity = controller.get();
    }

    @Test
    public void passengerStartShowsHomePageThenDispatchesTheStartLink() {
        // Just after setup the home page is the only page; the start link is opened only once
        // idle(150) has run.
        start(0, "qxcxyyd://ajx?path=trip.page.js");

        ViewGroup mapContainer = activity.findViewById(R.id.sctx_view);
        // The map view is the first child of the map container and is already loaded, the home
        // page's script service is running, and the splash background is gone.
        assertSame(activity.getMapView(), mapContainer.getChildAt(0));
        assertTrue(activity.getMapView().getMap().isLoaded());
        assertEquals(1, pages());
        assertEquals(LocalRes.AJX_HOME_PAGE, topUrl());
        assertTrue(Ajx.getInstance().isServiceRunning(LocalRes.AJX_SERVICE_PATH));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_bg).getVisibility());

        idle(150);
        assertEquals("trip.page.js", topUrl());
    }

    @Test
    public void driverStartBindsKeepAliveAndSpeechAndHidesTheMaskAfterItsPage() {
        // A driver start shows no page at first. Its keep-alive notification title contains the
        // app name, and speech has left the STATE_NONE state.
        start(1, null);
        assertNull(top());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title");
        assertTrue(title, title.contains(activity.getString(R.string.app_name)));
        assertNotEquals(TtsManager.STATE_NONE, TtsManager.getInstance().TTS_GetInitState());

        View mask = activity.findViewById(R.id.splash_bg);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // onAjxShow starts the mask timer: the mask is still shown at 399 ms and gone at 400 ms.
        activity.onAjxShow();
        idle(399);
        assertEquals(View.VISIBLE, mask.getVisibility());
        idle(1);
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void multiCpWithoutBaseBundleShowsDownloadPageUntilHomeShows() {
        // The multi-cp flag, plus state 1 stored under login_cp_state_2, make a driver start open
        // NativeDownLoadPage first.
        new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences).putBooleanValue("ajx_multi_cp", true);
        new MapSharePreference(MapSharePreference.SharePreferenceName.Ajx3_Multi_CP).putIntValue("login_cp_state_2", 1);
        start(1, null);
        assertTrue(top() instanceof NativeDownLoadPage);
        idle(1000);

        PageBundle home = new PageBundle();
        home.putString("url", LocalRes.AJX_HOME_PAGE);
        // Opening the home page replaces the download page, and after 400 ms the home page is the
        // only page.
        AMapPageFramework.getMvpActivityContext().startPage(Ajx3Page.class, home);
        idle(400);
        assertEquals(1, pages());
        assertEquals(LocalRes.AJX_HOME_PAGE, topUrl());
    }

    @Test
    public void splashAdShowsAndItsSkipEndsTheSplash() throws Exception {
        // Writes a 4x4 PNG into the files directory so the cached ad's pic_path points at a real
        // image.
        String image = RuntimeEnvironment.getApplication().getFilesDir() + "/ad.png";
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A type 1 ad with a display_time of 3 and one picture; MainScreen.reset clears this cache
        // after the test.
        SplashAdServer.setCachedSplashAd(new JSONObject().put("id", "a1").put("type", 1).put("display_time", 3)
                .put("items", new JSONArray().put(new JSONObject().put("pic_path", image))).toString());
        start(0, null);
        final List<Object> told = new ArrayList<>();
        activity.setOpenScreenCallback(args -> told.add(args[0]));

        ViewGroup splash = activity.findViewById(R.id.splash_layout);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(AdUtil.isShowSplash);
        // Clicking ad_time skips the ad: the splash layout hides, the splash flag clears and the
        // open-screen callback gets "[]". A second later the script engine has received a "0"
        // message on the guide-view show module.
        splash.findViewById(R.id.ad_time).performClick();
        assertEquals(View.GONE, splash.getVisibility());
        assertFalse(AdUtil.isShowSplash);
        assertEquals("[]", told.get(0));
        idle(1000);
        assertTrue(Ajx.getInstance().getModuleMessages("_native_guideview_show").contains("0"));
    }

    @Test
    public void linksFromOtherAppsWaitUnlessOwnedAndInnerLinksOpenAtOnce() {
        start(0, null);
        idle(150);
        // A link carrying sourceApplication waits 500 ms: home is still on top at 499 ms, and at
        // 500 ms a.page.js opens and the source-app value becomes wx.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://ajx?path=a.page.js&sourceApplication=wx")));
        idle(499);
        assertEquals(LocalRes.AJX_HOME_PAGE, topUrl());
        idle(1);
        assertEquals("a.page.js", topUrl());
        assertEquals("wx", NetworkParam.getSa());

        // With an owner extra, the same kind of link opens at once, without idle.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://ajx?path=b.page.js")).putExtra("owner", "banner"));
        assertEquals("b.page.js", topUrl());

        // A link sent through the activity's own startActivity opens the page in place, and no
        // other activity is started.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://ajx?path=c.page.js&data=%7B%7D")));
        assertEquals("c.page.js", topUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link with no host is ignored with no toast, while an unknown host shows the toast.
        // Neither adds a page, so four remain: home plus a, b and c.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd:///nohost")));
        assertNull(ShadowToast.getLatestToast());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://nowhere")));
        assertEquals("无法打开该链接", ShadowToast.getTextOfLatestToast());
        assertEquals(4, pages());
    }

    @Test
    public void ajxUriExtraOpensDialogPageAndHistoryLaunchIsCleared() {
        start(0, null);
        idle(150);
        // The ajx uri extra, with isDialogPage set to the string "true" in its data, opens the
        // page as an Ajx3DialogPage.
        controller.newIntent(new Intent().putExtra(NewMapActivity.INTENT_EXTRA_AJX_URI, "d.page.js")
                .putExtra(NewMapActivity.INTENT_EXTRA_AJX_DATA, "{\"isDialogPage\":\"true\"}"));
        assertTrue(top() instanceof com.autonavi.business.ajx3.Ajx3DialogPage);
        assertEquals("d.page.js", topUrl());

        // A link replayed from recent history has its data cleared by the activity and opens
        // nothing, so d.page.js stays on top.
        Intent fromHistory = new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://ajx?path=e.page.js&owner=js"))
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY).putExtra("owner", "js");
        controller.newIntent(fromHistory);
        idle(1000);
        assertNull(fromHistory.getData());
        assertEquals("d.page.js", topUrl());
    }
}
