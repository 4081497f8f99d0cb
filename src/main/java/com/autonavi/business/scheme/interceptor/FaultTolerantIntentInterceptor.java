package com.autonavi.business.scheme.interceptor;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.business.scheme.IIntentInterceptor;
import com.autonavi.foundation.utils.ToastHelper;
import com.autonavi.minimap.common.R;

/**
 * Takes the links that no dispatcher opens: tells the user that the link cannot be opened.
 */
public class FaultTolerantIntentInterceptor implements IIntentInterceptor {
    private final Activity mActivity;

    public FaultTolerantIntentInterceptor(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean dispatch(Intent intent) {
        ToastHelper.showToast(mActivity.getString(R.string.scheme_link_cannot_open));
        // Always true: telling the user counts as handling, even though nothing opened.
        return true;
    }
}
