/*
 * Sends view intents through IntentController and checks which pages open. Inner links open Ajx,
 * car-select and web view pages, while a declined link shows a toast and opens nothing. Outer
 * links open a page only in the one case shown; that case sets isFromThird, and a later outer link
 * clears it.
 */
package com.autonavi.business.scheme.dispatch;

import com.autonavi.business.pages.mvp.PageHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.navigation.PageBackScheme;
import com.autonavi.business.scheme.IntentController;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.foundation.common.IPageContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainIntentDispatcherTest {
    private IntentController controller;

    @Before
    public void setUp() {
        controller = new IntentController((Activity) PageHost.host().getContext());
    }

    private void inner(String uri) {
        controller.innerDispatch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static IPageContext top() {
        return AMapPageUtil.getPageContext();
    }

    @Test
    public void ajxNativeAndManifestLinksOpenTheirPages() {
        inner("qxcxyyd://ajx?path=path%3A%2F%2Fa%2Fb.page.js&data=%7B%22k%22%3A1%7D&__bv__=7");
        Ajx3Page page = (Ajx3Page) top();
        // The __bv__ parameter is appended to the decoded path with "&". The data parameter,
        // decoded from %7B%22k%22%3A1%7D, becomes the page's jsData {"k":1}.
        assertEquals("path://a/b.page.js&__bv__=7", page.getAjx3Url());
        assertEquals("{\"k\":1}", page.getArguments().getObject("jsData"));

        // A car-select link opens its Ajx page, with the data value passed through unchanged as
        // jsData.
        inner(PageBackScheme.CAR_SELECT + "?data=x");
        assertEquals("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js",
                ((Ajx3Page) top()).getAjx3Url());
        assertEquals("x", ((Ajx3Page) top()).getArguments().getObject("jsData"));

        inner("qxcxyyd://webview?url=https%3A%2F%2Fexample.org%2F");
        assertTrue(top() instanceof WebViewPage);
        // Each link opened one page, and no error toast was shown.
        assertEquals(3, AMapPageUtil.getPagesStacks().size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void declinedLinksGoToTheFaultTolerantInterceptor() {
        inner("qxcxyyd://unknown?a=1");
        assertEquals("无法打开该链接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AMapPageUtil.getPagesStacks().size());
    }

    @Test
    public void outerLinksFromOtherAppsAndOthersLeftAlone() {
        controller.outerDispatch(null);
        controller.innerDispatch(null);
        // Null intents are ignored without throwing. An https link from outside and an upper-case
        // scheme passed to innerDispatch both open nothing and leave isFromThird false.
        controller.outerDispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/?sourceApplication=x")));
        inner("QXCXYYD://ajx?path=p");
        assertFalse(controller.isFromThird());
        assertEquals(0, AMapPageUtil.getPagesStacks().size());

        // The same upper-case scheme, arriving through outerDispatch with sourceApplication and an
        // owner extra, opens path p and sets isFromThird.
        controller.outerDispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("QXCXYYD://ajx?path=p&sourceApplication=x"))
                .putExtra("owner", "js"));
        assertTrue(controller.isFromThird());
        assertEquals("p", ((Ajx3Page) top()).getAjx3Url());
        // The next outer link, which has neither sourceApplication nor owner, clears the flag.
        controller.outerDispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("qxcxyyd://ajx?path=q")));
        assertFalse(controller.isFromThird());
    }
}
