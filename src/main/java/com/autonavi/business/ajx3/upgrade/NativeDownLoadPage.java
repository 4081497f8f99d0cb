package com.autonavi.business.ajx3.upgrade;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.autonavi.business.pages.fragmentcontainer.page.AbstractBasePage;
import com.autonavi.minimap.common.R;

/**
 * The native page shown while the script bundles are fetched; it says so, or that the fetch
 * failed.
 */
public class NativeDownLoadPage extends AbstractBasePage {
    private TextView mText;

    @Override
    protected View onCreateView(Context context) {
        // The page is a single centred text, replaced in place on failure.
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setText(R.string.native_download_loading);
        return mText;
    }

    public void showFailed() {
        // Precondition: onCreateView has run, since mText is made there.
        mText.setText(R.string.native_download_failed);
    }
}
