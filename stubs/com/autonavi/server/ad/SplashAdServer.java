package com.autonavi.server.ad;

/**
 * Stand-in for the ad service's splash ad cache: holds the splash ad a caller (a test or a try)
 * gave it, as the service's JSON answer, and answers from it; no ad by default.
 * The answer: {"id", "type" (1 image, 2 video), "display_time" (seconds), "tag_status" (0 hides
 * the ad tag), "items": [{"link", "bg_color", "pic_path" (image file), "res_path" (video file)}]}.
 */
public class SplashAdServer {
    private static String sCachedAd;

    /** Caches the splash ad to show at the next start; null clears it. */
    public static synchronized void setCachedSplashAd(String json) {
        sCachedAd = json;
    }

    /** The cached splash ad as JSON, or null when none was given. */
    public static synchronized String getCachedSplashAd() {
        return sCachedAd;
    }
}
