package com.autonavi.business.ajx3.upgrade;

import android.content.Context;

import com.autonavi.business.ajx3.AjxInit;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.server.patch.PatchServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The native patch check: fetches the patch the patch service offers when it is newer than the
 * one fetched before, into the app's patch folder; checks again when the screen turns on or the
 * network changes.
 */
public class TinkerUpdateChecker {
    private static final String KEY_PATCH_VERSION = "native_patch_version";
    private static TinkerUpdateChecker sInstance;

    private final Context mContext;

    private TinkerUpdateChecker(Context context) {
        mContext = context;
    }

    public static synchronized TinkerUpdateChecker getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton holds no activity.
            sInstance = new TinkerUpdateChecker(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Synchronized so two events cannot fetch and record the same patch at once.
     */
    public synchronized void start() {
        PatchServer.Patch patch = PatchServer.getLatestPatch();
        MapSharePreference prefs = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // No patch, or one no newer than the last fetched, does nothing; unset counts as version
        // 0.
        if (patch == null || patch.version <= prefs.getIntValue(KEY_PATCH_VERSION, 0)) {
            return;
        }
        File dir = new File(mContext.getFilesDir(), "patch");
        // One file per version, e.g. patch_5.
        File file = new File(dir, "patch_" + patch.version);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(patch.data);
            }
        } catch (IOException e) {
            AjxInit.recordLogs("patch " + patch.version + " failed: " + e);
            // The version is not recorded on failure, so the next check fetches it again.
            return;
        }
        prefs.putIntValue(KEY_PATCH_VERSION, patch.version);
        AjxInit.recordLogs("patch " + patch.version + " fetched");
    }

    /** reason "screen" with "on"/"off", or "network" with the network type. */
    public void onResumeDownloadNeeded(Context context, String reason, String value) {
        // Every event but the screen turning off starts a check.
        if (!("screen".equals(reason) && "off".equals(value))) {
            start();
        }
    }
}
