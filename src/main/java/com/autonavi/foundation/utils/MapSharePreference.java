/*
 * Wraps one private platform preferences file, chosen by an enum constant. Its getters fall back
 * to the caller's default, and its setters write at once.
 */
package com.autonavi.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Preferences of the app, one platform preferences file a name.
 */
public class MapSharePreference {

    public enum SharePreferenceName {
        SharedPreferences,
        APP_Cloud_Config,
        Ajx3_Multi_CP
    }

    private final SharedPreferences mPreferences;

    public MapSharePreference(SharePreferenceName name) {
        // The file name is the constant's name, so renaming a constant points it at a different,
        // empty file.
        mPreferences = AMapAppGlobal.getApplication().getSharedPreferences(name.name(), Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        // Every setter and clear uses commit, which writes synchronously and blocks the calling
        // thread until the file is saved, unlike apply.
        mPreferences.edit().putString(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void putBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void clear() {
        mPreferences.edit().clear().commit();
    }
}
