package com.autonavi.business.ajx3.utils;

import com.autonavi.foundation.utils.LocalRes;
import com.autonavi.foundation.utils.MapSharePreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Files of the script bundles: a page path "path://bundle/file" lies at bundle/file under the
 * base folder.
 */
public class AjxFileUtils {
    private static final String PATH_HEAD = "path://";

    /** Whether the app runs its scripts from several CP bundles (a preference, off by default). */
    public static boolean isMultiCP() {
        return new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences)
                .getBooleanValue("ajx_multi_cp", false);
    }

    /** True when the base folder holds the start pages: the engine service and the home page. */
    public static boolean checkoutBaseBundleComplete(File baseDir) {
        // Both files must exist as plain files; a folder of that name does not count.
        return pageFile(baseDir, LocalRes.AJX_SERVICE_PATH).isFile()
                && pageFile(baseDir, LocalRes.AJX_HOME_PAGE).isFile();
    }

    public static File pageFile(File baseDir, String path) {
        return new File(baseDir, path.startsWith(PATH_HEAD) ? path.substring(PATH_HEAD.length()) : path);
    }

    /** Writes the files (by page path or relative path) under the base folder. */
    public static void writeFiles(File baseDir, Map<String, String> files) throws IOException {
        for (Map.Entry<String, String> file : files.entrySet()) {
            File target = pageFile(baseDir, file.getKey());
            File parent = target.getParentFile();
            // An existing folder is fine; a failing mkdirs stops the whole write.
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // Overwrites any file already there; files written before a failure stay.
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
