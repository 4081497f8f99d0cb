/*
 * Creates its WebView in onCreateView and then forwards back, resume, pause and destroy to that
 * view. Every other method uses mWebView, so they all require onCreateView to have run first.
 */
package com.autonavi.business.webivew.page;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.business.pages.fragmentcontainer.page.AbstractBasePage;
import com.autonavi.business.webivew.config.WebViewPageConfig;

/**
 * A web page: loads the url of the bundle's "h5_config" in a WebView; back goes back in the
 * page's history first.
 */
public class WebViewPage extends AbstractBasePage {
    private WebView mWebView;

    @Override
    protected View onCreateView(Context context) {
        mWebView = new WebView(context);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A missing config, or one of another type, leaves the WebView blank instead of failing.
        Object config = getArguments().getObject("h5_config");
        if (config instanceof WebViewPageConfig) {
            mWebView.loadUrl(((WebViewPageConfig) config).getUrl());
        }
        return mWebView;
    }

    /**
     * True keeps the page on the stack after going back in its history. False lets the host finish
     * the page, as MvpHost.onBackPressed does.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView, which must not be used after this call.
        mWebView.destroy();
    }
}
