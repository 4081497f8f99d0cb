package com.autonavi.business.ajx3.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.foundation.utils.ApplicationUtil;

/**
 * The scheme-test module: a link picked on the page it starts (request code REQUEST_CODE) is
 * opened in the app.
 */
public class ModuleSchemeTest {
    public static final int REQUEST_CODE = 1011;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Opens the link only for this request code, an OK result and an intent carrying a data
        // URI; anything else is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            ApplicationUtil.onCustomActon(data.getDataString(), data.getExtras());
        }
    }
}
