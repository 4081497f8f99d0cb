package com.autonavi.foundation.utils;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;

/**
 * The app's cached files.
 */
public class FileUtil {
    /** Folder, under the app's cache, of the images taken by the face scan. */
    public static final String FACE_SCAN_CACHE_DIR = "face_scan";

    /** Deletes the face scan's cached images. */
    public static void clearFaceScanCacheImage() {
        File dir = new File(AMapAppGlobal.getApplication().getCacheDir(), FACE_SCAN_CACHE_DIR);
        // Null when the folder does not exist or cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only entries directly in the folder are deleted; failed deletes are ignored.
            file.delete();
        }
    }
}
