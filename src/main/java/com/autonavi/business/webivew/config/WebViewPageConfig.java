/*
 * Immutable holder that MainIntentDispatcher stores under "h5_config" for WebViewPage.
 */
package com.autonavi.business.webivew.config;

/**
 * What WebViewPage shows: its url.
 */
public class WebViewPageConfig {
    private final String mUrl;

    public WebViewPageConfig(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
