package com.autonavi.business.scheme;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.business.scheme.interceptor.AmapUriIntentInterceptor;
import com.autonavi.business.scheme.interceptor.AndroidAmapIntentInterceptor;

/**
 * Routes the activity's qxcxyyd intents: those from outside the app (a launch, a new intent) through
 * AndroidAmapIntentInterceptor, those from inside it through AmapUriIntentInterceptor. Other intents
 * are left alone.
 */
public class IntentController {
    private final AndroidAmapIntentInterceptor mOuterInterceptor;
    private final AmapUriIntentInterceptor mInnerInterceptor;
    /** Whether the last outer qxcxyyd intent carried a sourceApplication, i.e. came from another app. */
    private boolean mFromThird;

    public IntentController(Activity activity) {
        mOuterInterceptor = new AndroidAmapIntentInterceptor(activity);
        mInnerInterceptor = new AmapUriIntentInterceptor(activity);
    }

    public void outerDispatch(Intent intent) {
        // Other intents return before mFromThird changes, so it keeps the value from the last
        // qxcxyyd intent.
        if (!AndroidAmapIntentInterceptor.isAndroidAmapIntent(intent)) {
            return;
        }
        // getQueryParameter gives "" for a present but empty value, so any sourceApplication, even
        // empty, counts as another app.
        mFromThird = intent.getData().getQueryParameter("sourceApplication") != null;
        mOuterInterceptor.dispatch(intent);
    }

    public void innerDispatch(Intent intent) {
        // A null intent is ignored here; mFromThird is never changed by inner intents.
        if (intent != null && AmapUriIntentInterceptor.isAmapuriIntent(intent)) {
            mInnerInterceptor.dispatch(intent);
        }
    }

    public boolean isFromThird() {
        return mFromThird;
    }
}
