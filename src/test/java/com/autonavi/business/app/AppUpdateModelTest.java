/*
 * Checks that AppUpdateModel offers an update only when AppUpdateService's latest version code is
 * above the app's own code from VersionConfigClass. The test also checks that the dialog's
 * positive button starts an activity with the APK URL as its data, and that onDestory dismisses
 * the dialog. clear resets the static latest version after the test.
 */
package com.autonavi.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.autonavi.business.patch.VersionConfigClass;
import com.autonavi.update.AppUpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateModelTest {

    @After
    public void clear() {
        AppUpdateService.setLatestVersion(null);
    }

    @Test
    public void offersOnlyANewerVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateModel model = new AppUpdateModel(activity);
        int current = Integer.parseInt(VersionConfigClass.mVersionCode);

        // No dialog appears for a check with no latest version, nor for a check with an equal
        // version code.
        model.checkAppinitUpdate(true);
        AppUpdateService.setLatestVersion(new AppUpdateService.VersionInfo(current, "same", "https://example.com/a.apk", ""));
        model.checkAppinitUpdate(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A version code one above the current one shows a dialog whose title includes the new
        // version name, 9.0.
        AppUpdateService.setLatestVersion(new AppUpdateService.VersionInfo(current + 1, "9.0", "https://example.com/b.apk", "新功能"));
        model.checkAppinitUpdate(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 9.0", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/b.apk", started.getDataString());

        model.onDestory();
        assertTrue(!dialog.isShowing());
    }
}
