package com.autonavi.business.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.map.KeepAliveService;
import com.autonavi.common.utils.RemotePackageConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        RemotePackageConfig.setType(application, type);

        Intent service = new Intent(application, KeepAliveService.class);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(application, KeepAliveService.class),
                Robolectric.buildService(KeepAliveService.class).create().get().onBind(service));

        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(NewMapActivity.class, intent).setup();
    }
}
