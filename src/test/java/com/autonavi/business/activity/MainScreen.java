/*
 * Launches NewMapActivity under Robolectric the way the launcher would, and reads the page stack
 * for the tests' assertions. start grants both location permissions, stores the package type and
 * maps the keep-alive service's binder for bindService, then builds the activity. reset puts back
 * the static state a start leaves behind, so each test class calls it after every test. idle
 * advances the main looper's fake clock, which is how tests reach steps that the activity posts
 * with a delay.
 */
package com.autonavi.business.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.autonavi.business.ad.AdUtil;
import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.map.KeepAliveService;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.wing.WingApplication;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.location.LocationSDK;
import com.autonavi.foundation.network.NetworkParam;
import com.autonavi.server.ad.SplashAdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the main screen as the launcher does, for the start and the tests: location granted, the
 * package type set, and the keep-alive service bindable (Robolectric binds no real service).
 */
final class MainScreen {

    private MainScreen() {
    }

    static ActivityController<NewMapActivity> start(int type, String uri) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The tests pass 0 for the passenger start and 1 for the driver start.
        RemotePackageConfig.setType(application, type);

        Intent service = new Intent(application, KeepAliveService.class);
        // Robolectric does not run a real service for bindService, so the intent is mapped to the
        // binder of a created KeepAliveService, and the activity's bind gets that binder back.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(application, KeepAliveService.class),
                Robolectric.buildService(KeepAliveService.class).create().get().onBind(service));

        // The package's launch intent gives the same action and categories as a launcher start.
        // With a uri it is turned into a VIEW intent carrying that link.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        // setup drives the activity through create, start, postCreate, resume and visible before
        // returning the controller.
        return Robolectric.buildActivity(NewMapActivity.class, intent).setup();
    }

    /** Puts back the process-wide state that a start changes. */
    static void reset() {
        // Clears the cached splash ad and the splash flag, returns both cold-start flags to their
        // first-start values, and drops the source-app value that a link sets. It then releases
        // the location client, so the next test starts from scratch.
        SplashAdServer.setCachedSplashAd(null);
        AdUtil.isShowSplash = false;
        WingApplication.isColdStartApp = true;
        WingApplication.isInColdAutoPageScreen = true;
        NetworkParam.setSa(null);
        LocationSDK.getInstance().release();
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within the given span and moves the clock by that much;
        // idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static IPageContext top() {
        return AMapPageUtil.getPageContext();
    }

    static String topUrl() {
        // Casts the top page to a script page, so it is only valid while a script page is on top.
        return ((Ajx3PageInterface) top()).getAjx3Url();
    }

    static int pages() {
        return AMapPageUtil.getPagesStacks().size();
    }
}
