/*
 * Supplies the ApplicationConfig for this BaseMapApplication subclass. In sdk mode it returns
 * whatever getConfig yields. Otherwise it builds a config filled with fixed strings. Both branches
 * first record the chosen mode in LocalRes.isSDK.
 */
package com.autonavi.business.application;

import com.autonavi.foundation.utils.LocalRes;

public class MapApplication extends BaseMapApplication {

    /**
     * @return true为sdk，false为非sdk
     */
    protected boolean isSdk() {
        return false;
    }

    /**
     * sdk模式下使用的配置
     */
    protected ApplicationConfig getConfig(){
        // Returns null here. A subclass whose isSdk returns true must override this as well, or
        // getApplicationConfig hands back null.
        return null;
    }

    @Override
    public ApplicationConfig getApplicationConfig() {
        if(isSdk()){
            // The flag is written on every call, before the config is produced.
            LocalRes.isSDK = true;
            return getConfig();
        }
        LocalRes.isSDK = false;
        ApplicationConfig config = new ApplicationConfig();
        config.setEmAppKey("YOUR_EM_APP_KEY");
        config.setCloudPushAppKey("YOUR_CLOUD_PUSH_APP_KEY");
        config.setCloudPushAppSecret("YOUR_CLOUD_PUSH_APP_SECRET");
        config.setXiaomiPushId("YOUR_XIAOMI_PUSH_ID");
        config.setXiaomiPushKey("YOUR_XIAOMI_PUSH_KEY");
        config.setOppoPushKey("YOUR_OPPO_PUSH_KEY");
        config.setOppoPushSecret("YOUR_OPPO_PUSH_SECRET");
        config.setWechatAppId("YOUR_WECHAT_APP_ID");
        // Set to empty rather than left null, so getTecentAppId returns "" without logging an
        // error.
        config.setTecentAppId("");
        config.setDingTalkAppId("YOUR_DINGTALK_APP_ID");
        config.setAmapOpenSdkKey("YOUR_AMAP_OPEN_SDK_KEY");
        config.setMeizuAppKey("YOUR_MEIZU_APP_KEY");
        config.setMeizuAppId("YOUR_MEIZU_APP_ID");
        return config;
    }

    @Override
    public boolean isSupportImmersive() {
        return true;
    }
}
