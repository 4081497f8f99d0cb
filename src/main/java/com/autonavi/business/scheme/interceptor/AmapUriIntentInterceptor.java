/*
 * Handles intents whose data URI uses the app's scheme, with the scheme compared case-sensitively.
 * Dispatch needs a URI with a host; the intent goes first to MainIntentDispatcher, and only if
 * that declines does the fault-tolerant interceptor take it, its answer becoming the result.
 */
package com.autonavi.business.scheme.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.scheme.IIntentInterceptor;
import com.autonavi.business.scheme.dispatch.MainIntentDispatcher;

public class AmapUriIntentInterceptor implements IIntentInterceptor {
    private MainIntentDispatcher mMainDispatcher;
    private FaultTolerantIntentInterceptor mFaultTolerantIntentInterceptor;
    public static final String AMAP_URI_SCHEME = "qxcxyyd";


    public AmapUriIntentInterceptor(Activity activity) {
        mMainDispatcher = new MainIntentDispatcher(activity);
        mFaultTolerantIntentInterceptor = new FaultTolerantIntentInterceptor(activity);
    }

    public boolean dispatch(Intent intent) {
        return doAmapUriSchemaNow(intent);
    }

    public static boolean isAmapuriIntent(Intent intent) {
        Uri data = intent.getData();
        return data != null && data.isHierarchical() && TextUtils.equals(data.getScheme(), AMAP_URI_SCHEME);
    }

    private boolean doAmapUriSchemaNow(Intent intent) {
        Uri uri = intent.getData();
        // Without a host there is nothing to route, so neither dispatcher sees the intent.
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        if (mMainDispatcher != null) {
            if (mMainDispatcher.dispatch(intent)) {
                return true;
            }
        }
        return mFaultTolerantIntentInterceptor.dispatch(intent);
    }
}
