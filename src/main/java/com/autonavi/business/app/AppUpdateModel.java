package com.autonavi.business.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.patch.VersionConfigClass;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.common.R;
import com.autonavi.update.AppUpdateService;

/**
 * Asks the app-update service for the latest version and, when it is newer than this build
 * (VersionConfigClass.mVersionCode), offers it in a dialog whose button opens the download.
 */
public class AppUpdateModel {
    private static final String TAG = "AppUpdateModel";

    private final Activity mActivity;
    private AlertDialog mDialog;

    public AppUpdateModel(Activity activity) {
        mActivity = activity;
    }

    /** Checks at the app's start (appInit true) or on a return to the app (false). */
    public void checkAppinitUpdate(boolean appInit) {
        final AppUpdateService.VersionInfo latest = AppUpdateService.getLatestVersion();
        // No answer, or an equal or older version, shows nothing. mVersionCode must hold a decimal
        // integer, or parseInt throws NumberFormatException.
        if (latest == null || latest.versionCode <= Integer.parseInt(VersionConfigClass.mVersionCode)) {
            return;
        }
        // Shows at most one dialog at a time. A check while the dialog is up does not stack a
        // second one.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        Logs.d(TAG, "update " + latest.versionName + (appInit ? " at start" : " on resume"));
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.update_title, latest.versionName))
                .setMessage(latest.description)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // latest is final and captured, so the button opens the download of the
                        // version the dialog names.
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.downloadUrl)));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    /**
     * Dismisses the dialog so it does not outlive the activity. After this, a check can show a new
     * dialog.
     */
    public void onDestory() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
