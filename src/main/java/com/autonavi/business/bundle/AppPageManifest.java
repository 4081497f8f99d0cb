package com.autonavi.business.bundle;

import android.net.Uri;

import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.webivew.page.WebViewPage;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's native pages by the qxcxyyd URI that opens them (scheme, host and path; the query
 * carries the page's data).
 */
public class AppPageManifest implements IPageManifest {
    /** Opens WebViewPage; the page's url is in the query value "url". */
    public static final String WEBVIEW = "qxcxyyd://webview";

    private final Map<String, Class> mPages = new HashMap<>();

    public AppPageManifest() {
        mPages.put(WEBVIEW, WebViewPage.class);
    }

    @Override
    public Class getPage(String uri) {
        // A null URI has no page.
        if (uri == null) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        return mPages.get(parsed.getScheme() + "://" + parsed.getHost() + parsed.getPath());
    }
}
