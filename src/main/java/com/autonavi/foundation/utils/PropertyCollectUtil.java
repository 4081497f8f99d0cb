package com.autonavi.foundation.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.BatteryManager;

import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.log.LogRecorder;


/**
 * Collects the device's and the start's properties into the app's log file: battery level,
 * the dangerous permissions and whether each is granted, and the time from the script service's
 * start to the home page shown.
 */
public class PropertyCollectUtil {
    private static final String TAG = "PropertyCollectUtil";
    private static final PropertyCollectUtil sInstance = new PropertyCollectUtil();

    private long mStartServiceTime;
    /** The application context the battery receiver is registered with, if it is. */
    private Context mRegisteredContext;

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A level of -1 marks a missing value and is skipped.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                // Whole percent, for example level 45 of scale 50 gives 90.
                put("battery", String.valueOf(level * 100 / scale));
            }
        }
    };

    public static PropertyCollectUtil getInstance() {
        return sInstance;
    }

    public void registerReceiver(Context context) {
        // Registers only once; later calls keep the first registration.
        if (mRegisteredContext == null) {
            // The application context outlives activities, so the receiver stays registered until
            // unregisterReceiver.
            mRegisteredContext = context.getApplicationContext();
            // The battery broadcast is sticky, so the current level arrives right after
            // registering.
            mRegisteredContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void unregisterReceiver(Context context) {
        if (mRegisteredContext != null) {
            mRegisteredContext.unregisterReceiver(mBatteryReceiver);
            mRegisteredContext = null;
        }
    }

    /** Records each dangerous permission the app asks for, and whether it is granted. */
    public void dangerJurisdiction(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return;
            }
            for (String permission : info.requestedPermissions) {
                // An unknown permission throws NameNotFoundException, which ends the whole loop.
                PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                // getProtection exists from API 28 on.
                if (permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                    boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    put(permission, String.valueOf(granted));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e(TAG, "permission unknown: " + e.getMessage());
        }
    }

    /** The home page has shown at the given time: records how long it took since the service started. */
    public void startBuryingPoin(long time) {
        // Skipped until saveStartServiceTime has run. For example, service at 1000 and home at
        // 1800 gives 800.
        if (mStartServiceTime > 0) {
            put("home_show_cost", String.valueOf(time - mStartServiceTime));
        }
    }

    public void saveStartServiceTime(long time) {
        mStartServiceTime = time;
        put("start_service_time", String.valueOf(time));
    }

    private void put(String key, String value) {
        // Each value becomes one log line, for example "property battery=90".
        LogRecorder.recordMultiCpAndNativeLog("property " + key + "=" + value);
    }
}
