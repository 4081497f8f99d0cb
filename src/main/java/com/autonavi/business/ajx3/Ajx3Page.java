package com.autonavi.business.ajx3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.autonavi.business.pages.fragmentcontainer.page.AbstractBasePage;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.AjxView;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A script page: shows an AjxView for the bundle's "url" with its "jsData", tells the host
 * activity (IAjxActivity.onAjxShow) once the page has shown, and posts results it gets to the
 * scripts.
 */
public class Ajx3Page extends AbstractBasePage implements Ajx3PageInterface {
    public static final String MESSAGE_PAGE_RESULT = "_native_page_result";

    private AjxView mAjxView;

    @Override
    protected View onCreateView(Context context) {
        mAjxView = new AjxView(context);
        mAjxView.setOnPageLoadedListener(new AjxView.OnPageLoadedListener() {
            @Override
            public void onPageLoaded(String url) {
                // The activity is read when the page has loaded, not at creation; hosts that are
                // not IAjxActivity are not told.
                Activity activity = getActivity();
                if (activity instanceof IAjxActivity) {
                    ((IAjxActivity) activity).onAjxShow();
                }
            }
        });
        // jsData is passed as whatever object the bundle holds; getAjxPageId reads the same key as
        // a string.
        mAjxView.load(getAjx3Url(), getArguments().getObject("jsData"));
        return mAjxView;
    }

    @Override
    public String getAjx3Url() {
        return getArguments().getString("url");
    }

    /** The "pageid" of the page's JSON data, or null. */
    @Override
    public String getAjxPageId() {
        String data = getArguments().getString("jsData");
        if (data == null) {
            return null;
        }
        try {
            // A missing "pageid" gives null, and data that is not JSON also gives null rather than
            // an error.
            return new JSONObject(data).optString("pageid", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Gives the status bar back the page's look: dark icons on a transparent bar. */
    public void resumeStatusBarState() {
        ImmersiveStatusBarUtil.setStatusBarDarkMode(getActivity(), Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        // Runs on every resume so the bar's look comes back after another page changed it.
        resumeStatusBarState();
    }

    @Override
    public void onDestroy() {
        mAjxView.destroy();
    }

    /** Posts {url, pageid, resultCode, resultType, data} to the scripts. */
    @Override
    public void onResult(int resultCode, ResultType resultType, PageBundle data) {
        try {
            JSONObject result = new JSONObject();
            result.put("url", getAjx3Url());
            result.put("pageid", getAjxPageId());
            result.put("resultCode", resultCode);
            // The type goes as its string form, "null" when resultType is null.
            result.put("resultType", String.valueOf(resultType));
            if (data != null) {
                JSONObject values = new JSONObject();
                for (String key : data.keySet()) {
                    // Every value is sent as a string, so scripts see numbers and booleans as
                    // text.
                    values.put(key, String.valueOf(data.getObject(key)));
                }
                result.put("data", values);
            }
            Ajx.getInstance().postModuleMessageToAjx(MESSAGE_PAGE_RESULT, result.toString());
        } catch (JSONException e) {
            // Rethrown unchecked, as onResult declares no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
