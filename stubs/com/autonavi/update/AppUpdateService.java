package com.autonavi.update;

/**
 * Stand-in for the app-update service: holds the latest version only when a caller (a test or a
 * try) gave one, and answers from it; nothing by default.
 */
public class AppUpdateService {

    /** A published version of the app. */
    public static class VersionInfo {
        public final int versionCode;
        public final String versionName;
        public final String downloadUrl;
        public final String description;

        public VersionInfo(int versionCode, String versionName, String downloadUrl, String description) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.downloadUrl = downloadUrl;
            this.description = description;
        }
    }

    private static VersionInfo sLatest;

    /** Sets the latest published version; null clears it. */
    public static synchronized void setLatestVersion(VersionInfo latest) {
        sLatest = latest;
    }

    /** The latest published version, or null when none was given. */
    public static synchronized VersionInfo getLatestVersion() {
        return sLatest;
    }
}
