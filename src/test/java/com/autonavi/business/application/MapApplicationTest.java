/*
 * Checks that Robolectric's application is a MapApplication registered as the global application
 * and context. The first test reads the values ApplicationConfig gives outside SDK mode. The
 * second checks how ApplicationConfig logs a missing id and when it falls back to placeholder
 * keys.
 */
package com.autonavi.business.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.foundation.utils.LocalRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapApplicationTest {

    @Test
    public void applicationConfigInNonSdkMode() {
        MapApplication application = (MapApplication) RuntimeEnvironment.getApplication();
        assertSame(application, AMapAppGlobal.getApplication());
        assertSame(application, MapApplication.getContext());
        assertFalse(MapApplication.isDataFreeSpaceLow());

        // isSDK is set to true first to show that getApplicationConfig turns it back to false.
        LocalRes.isSDK = true;
        ApplicationConfig config = application.getApplicationConfig();
        assertFalse(LocalRes.isSDK);
        assertEquals("YOUR_EM_APP_KEY", config.getEmAppKey());
        assertEquals("YOUR_WECHAT_APP_ID", config.getWechatAppId());
        assertEquals("", config.getTecentAppId());
        assertEquals("YOUR_AMAP_OPEN_SDK_KEY", config.getAmapOpenSdkKey());
        assertEquals("YOUR_MEIZU_APP_ID", config.getMeizuAppId());
        // Reading these values logs nothing under the ApplicationConfig tag.
        assertTrue(ShadowLog.getLogsForTag("ApplicationConfig").isEmpty());
    }

    @Test
    public void configFallbacks() {
        ApplicationConfig config = new ApplicationConfig();
        assertEquals("", config.getDingTalkAppId());
        // Two reads of the missing id still leave exactly one log entry, and it is at ERROR level.
        assertEquals("", config.getDingTalkAppId());
        assertEquals(1, ShadowLog.getLogsForTag("ApplicationConfig").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ApplicationConfig").get(0).type);

        assertEquals("YOUR_EM_APP_KEY", config.getEmAppKey());

        assertEquals("YOUR_AMAP_OPEN_SDK_KEY", config.getAmapOpenSdkKey());
        // Setting an empty key does not replace the placeholder.
        config.setAmapOpenSdkKey("");
        assertEquals("YOUR_AMAP_OPEN_SDK_KEY", config.getAmapOpenSdkKey());
    }
}
