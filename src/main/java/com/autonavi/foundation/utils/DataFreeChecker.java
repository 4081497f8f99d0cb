package com.autonavi.foundation.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.autonavi.minimap.common.R;

/**
 * Tells the user that the phone's storage is too low for the app to start.
 */
public class DataFreeChecker {
    public static void showDataFreeLowDlg(Activity activity) {
        // The activity must not be finishing. The dialog only informs the user, and its button
        // just closes it.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.data_free_low)
                .setPositiveButton(R.string.sure, null)
                .show();
    }
}
