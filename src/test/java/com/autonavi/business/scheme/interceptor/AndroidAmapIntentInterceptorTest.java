/*
 * Checks AndroidAmapIntentInterceptor against the main looper's virtual clock. It covers which
 * owners dispatch at once and which only after a delay that reset cancels, and which
 * sourceApplication values are stored in NetworkParam. It also covers how host-less and unknown
 * links are answered, and the case rules of the two scheme checks.
 */
package com.autonavi.business.scheme.interceptor;

import com.autonavi.business.pages.mvp.PageHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.foundation.network.NetworkParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AndroidAmapIntentInterceptorTest {
    private AndroidAmapIntentInterceptor interceptor;

    @Before
    public void setUp() {
        interceptor = new AndroidAmapIntentInterceptor((Activity) PageHost.host().getContext());
        // The sa value is static, so each test starts with it cleared.
        NetworkParam.setSa(null);
    }

    private static Intent intent(String uri, String owner) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("owner", owner);
    }

    private static int pages() {
        return AMapPageUtil.getPagesStacks().size();
    }

    private static void idle(long ms) {
        // Advances Robolectric's paused main looper by the given time, running the posted tasks
        // that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ownersDispatchAtOnceOthersAfterDelayUnlessReset() {
        for (String owner : new String[]{"banner", "js", "from_owner"}) {
            assertTrue(interceptor.dispatch(intent("qxcxyyd://ajx?path=path%3A%2F%2F" + owner, owner)));
        }
        assertEquals(3, pages());

        // The push owner is delayed: at 499 ms the page has not opened, and at 500 ms it has.
        assertTrue(interceptor.dispatch(intent("qxcxyyd://ajx?path=path%3A%2F%2Flate", "push")));
        idle(499);
        assertEquals(3, pages());
        idle(1);
        assertEquals(4, pages());
        assertEquals("path://late", ((Ajx3Page) AMapPageUtil.getPageContext()).getAjx3Url());

        // A null owner is delayed too; calling reset before the delay ends drops the pending
        // dispatch, so no page is added even after a full second.
        interceptor.dispatch(intent("qxcxyyd://ajx?path=path%3A%2F%2Fcancelled", null));
        interceptor.reset();
        idle(1000);
        assertEquals(4, pages());
    }

    @Test
    public void sourceApplicationKeptExceptInternalOnes() {
        interceptor.dispatch(intent("qxcxyyd://ajx?path=p&sourceApplication=OtherApp", "js"));
        assertEquals("OtherApp", NetworkParam.getSa());
        // These values leave the stored sa as OtherApp instead of replacing it.
        for (String own : new String[]{"TRIP", "Notify", "amap", "SPLASH", "nearby"}) {
            interceptor.dispatch(intent("qxcxyyd://ajx?path=p&sourceApplication=" + own, "js"));
        }
        assertEquals("OtherApp", NetworkParam.getSa());
    }

    @Test
    public void uriWithoutHostDeclinedUnknownOneToldToUser() {
        // A triple slash leaves the uri with no host, so the intent is declined with no toast and
        // no page.
        assertFalse(interceptor.dispatch(intent("qxcxyyd:///ajx?path=p", "js")));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, pages());

        // An unknown host is taken (true is returned) but is answered only with a toast.
        assertTrue(interceptor.dispatch(intent("qxcxyyd://nowhere/page", "js")));
        assertEquals("无法打开该链接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages());
    }

    @Test
    public void schemeCheckCaseSensitiveOnlyForInnerLinks() {
        Intent upper = intent("QXCXYYD://ajx?path=p", null);
        // isAndroidAmapIntent accepts the upper-case scheme, while isAmapuriIntent accepts only
        // the lower-case one.
        assertTrue(AndroidAmapIntentInterceptor.isAndroidAmapIntent(upper));
        assertFalse(AmapUriIntentInterceptor.isAmapuriIntent(upper));
        assertTrue(AmapUriIntentInterceptor.isAmapuriIntent(intent("qxcxyyd://ajx?path=p", null)));
        assertFalse(AndroidAmapIntentInterceptor.isAndroidAmapIntent(null));
    }
}
