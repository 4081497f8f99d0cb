/*
 * Holds a set of string identifiers and keys behind plain setters and getters. Most getters never
 * return null: a missing value is logged as an error through Logs and replaced by an empty string.
 * That replacement is stored in the field, so the error is logged once and only again after a
 * setter assigns null. Two getters differ. The em app key falls back to a fixed non-empty string.
 * The amap open sdk key getter replaces empty as well as null values and logs nothing.
 */
package com.autonavi.business.application;

import android.text.TextUtils;

import com.autonavi.common.utils.Logs;

public class ApplicationConfig {
    /**
     * Log tag for every missing-value error raised by the getters below.
     */
    private static final String TAG = "ApplicationConfig";

    private String dingTalkAppId;

    private String wechatAppId;

    private String tecentAppId;

    private String cloudPushAppKey;

    private String cloudPushAppSecret;

    private String xiaomiPushId;

    private String xiaomiPushKey;

    private String amapOpenSdkKey;

    private String oppoPushKey;

    private String oppoPushSecret;

    private String emAppKey;

    private String meizuAppId;
    private String meizuAppKey;

    /**
     * The null check rewrites the field itself, so only the first call after a null assignment
     * logs. Later calls return the same empty string silently.
     */
    public String getDingTalkAppId() {
        if(dingTalkAppId == null){
           Logs.e(TAG,"DingTalkAppId must not null!");
           dingTalkAppId = "";
        }
        return dingTalkAppId;
    }

    /**
     * Null is accepted here and turned into "" on the next getter call, together with one error
     * log.
     */
    public void setDingTalkAppId(String dingTalkAppId) {
        this.dingTalkAppId = dingTalkAppId;
    }

    public String getWechatAppId() {
        if(wechatAppId == null){
            Logs.e(TAG,"WechatAppId must not null!");
            wechatAppId = "";
        }
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getTecentAppId() {
        if(tecentAppId == null){
            Logs.e(TAG,"TecentAppId must not null!");
            tecentAppId = "";
        }
        return tecentAppId;
    }

    public void setTecentAppId(String tecentAppId) {
        this.tecentAppId = tecentAppId;
    }

    public String getCloudPushAppKey() {
        if(cloudPushAppKey == null){
            Logs.e(TAG,"CloudPushAppKey must not null!");
            cloudPushAppKey = "";
        }
        return cloudPushAppKey;
    }

    public void setCloudPushAppKey(String cloudPushAppKey) {
        this.cloudPushAppKey = cloudPushAppKey;
    }

    public String getCloudPushAppSecret() {
        if(cloudPushAppSecret == null){
            Logs.e(TAG,"CloudPushAppSecret must not null!");
            cloudPushAppSecret = "";
        }
        return cloudPushAppSecret;
    }

    public void setCloudPushAppSecret(String cloudPushAppSecret) {
        this.cloudPushAppSecret = cloudPushAppSecret;
    }

    public String getXiaomiPushId() {
        if(xiaomiPushId == null){
            Logs.e(TAG,"XiaomiPushId must not null!");
            xiaomiPushId = "";
        }
        return xiaomiPushId;
    }

    public void setXiaomiPushId(String xiaomiPushId) {
        this.xiaomiPushId = xiaomiPushId;
    }

    public String getXiaomiPushKey() {
        if(xiaomiPushKey == null){
            Logs.e(TAG,"XiaomiPushKey must not null!");
            xiaomiPushKey = "";
        }
        return xiaomiPushKey;
    }

    public void setXiaomiPushKey(String xiaomiPushKey) {
        this.xiaomiPushKey = xiaomiPushKey;
    }

    public String getOppoPushKey() {
        if(oppoPushKey == null){
            Logs.e(TAG,"OppoPushKey must not null!");
            oppoPushKey = "";
        }
        return oppoPushKey;
    }

    public void setOppoPushKey(String oppoPushKey) {
        this.oppoPushKey = oppoPushKey;
    }

    public String getOppoPushSecret() {
        if(oppoPushSecret == null){
            Logs.e(TAG,"OppoPushSecret must not null!");
            oppoPushSecret = "";
        }
        return oppoPushSecret;
    }

    public void setOppoPushSecret(String oppoPushSecret) {
        this.oppoPushSecret = oppoPushSecret;
    }

    /**
     * Unlike the other getters, a missing value becomes a fixed non-empty string. Callers
     * therefore cannot detect absence by testing for an empty result.
     */
    public String getEmAppKey() {
        if(emAppKey == null){
            Logs.e(TAG,"EmAppKey must not null!");
            emAppKey = "YOUR_EM_APP_KEY";
        }
        return emAppKey;
    }

    public void setEmAppKey(String emAppKey) {
        this.emAppKey = emAppKey;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a key explicitly set to "" is also overwritten
     * with the fixed default. No error is logged on this path.
     */
    public String getAmapOpenSdkKey() {
        if (TextUtils.isEmpty(amapOpenSdkKey)) {
            amapOpenSdkKey = "YOUR_AMAP_OPEN_SDK_KEY";
        }
        return amapOpenSdkKey;
    }

    public void setAmapOpenSdkKey(String amapOpenSdkKey) {
        this.amapOpenSdkKey = amapOpenSdkKey;
    }

    public String getMeizuAppId() {
        if (meizuAppId == null) {
            Logs.e(TAG, "meizuAppId must not null!");
            meizuAppId = "";
        }
        return meizuAppId;
    }

    public void setMeizuAppId(String meizuAppId) {
        this.meizuAppId = meizuAppId;
    }

    public String getMeizuAppKey() {
        if (meizuAppKey == null) {
            Logs.e(TAG, "meizuAppKey must not null!");
            meizuAppKey = "";
        }
        return meizuAppKey;
    }

    public void setMeizuAppKey(String meizuAppKey) {
        this.meizuAppKey = meizuAppKey;
    }
}
