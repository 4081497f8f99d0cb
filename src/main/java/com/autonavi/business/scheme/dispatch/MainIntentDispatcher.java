package com.autonavi.business.scheme.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.pages.navigation.PageBackScheme;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;

/**
 * Opens the page a qxcxyyd link names, over the top page: `qxcxyyd://ajx?path=…&data=…` and the
 * native schemes of PageBackScheme as a script page, the page manifest's URIs as their native
 * page. Declines (false) any other link, and any link while no page framework is attached.
 */
public class MainIntentDispatcher {
    private static final String AJX_HOST = "ajx";

    /** The pages open in the page framework that the activity attached (AMapPageFramework). */
    public MainIntentDispatcher(Activity activity) {
    }

    public boolean dispatch(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String target = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(target);
        // A mapped native scheme wins over the ajx host: only the mapped scheme's path is used,
        // the data comes from the incoming link, and no __bv__ is passed.
        if (ajxScheme != null) {
            Uri ajxUri = Uri.parse(ajxScheme);
            return openAjx(ajxUri.getQueryParameter("path"), uri.getQueryParameter("data"), null);
        }
        if (AJX_HOST.equals(uri.getHost())) {
            return openAjx(uri.getQueryParameter("path"), uri.getQueryParameter("data"), uri.getQueryParameter("__bv__"));
        }
        // The manifest is asked with the full link, query included.
        Class page = AMapServiceManager.getService(IPageManifest.class).getPage(uri.toString());
        if (page == null) {
            return false;
        }
        PageBundle bundle = new PageBundle();
        // The web page reads its url, the link's "url" value, from its config.
        String url = uri.getQueryParameter("url");
        // Without a url there is no h5_config, and WebViewPage then loads nothing.
        if (url != null) {
            bundle.putObject("h5_config", new WebViewPageConfig(url));
        }
        return startPage(page, bundle);
    }

    private boolean openAjx(String path, String data, String bv) {
        // A missing or empty path declines the link.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!TextUtils.isEmpty(bv)) {
            // As in PageBackImpl: only the url reaches the page, so __bv__ rides on it.
            path += "&__bv__=" + bv;
        }
        PageBundle bundle = new PageBundle();
        bundle.putString("url", path);
        // data may be null and is stored as it is.
        bundle.putObject("jsData", data);
        return startPage(Ajx3Page.class, bundle);
    }

    private boolean startPage(Class page, PageBundle bundle) {
        // The top page starts the new page over itself; with no page open, the attached activity
        // context starts it; with neither, the link is declined.
        IPageContext top = AMapPageUtil.getPageContext();
        if (top != null) {
            top.startPage(page, bundle);
            return true;
        }
        MvpActivityContext context = AMapPageFramework.getMvpActivityContext();
        if (context == null) {
            return false;
        }
        context.startPage(page, bundle);
        return true;
    }
}
