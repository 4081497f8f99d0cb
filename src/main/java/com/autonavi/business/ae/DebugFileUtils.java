package com.autonavi.business.ae;

import android.app.Application;
import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug aid: copies native libraries (*.so) put on the sd card (the app's external files, libs/)
 * into the app's own libs folder.
 */
public class DebugFileUtils {

    /** The names copied, as a message; null when there was nothing to copy. */
    public static String copyLibsFromSdcardToApppkg() throws IOException {
        Application application = AMapAppGlobal.getApplication();
        File external = application.getExternalFilesDir(null);
        // No external storage or no libs folder gives null here, and the method returns null.
        File[] libs = external == null ? null : new File(external, "libs").listFiles();
        if (libs == null) {
            return null;
        }
        File target = application.getDir("libs", Context.MODE_PRIVATE);
        StringBuilder copied = new StringBuilder();
        byte[] buffer = new byte[8192];
        for (File lib : libs) {
            // Only native libraries are copied; other files in the folder are skipped.
            if (!lib.getName().endsWith(".so")) {
                continue;
            }
            // A library of the same name in the target folder is overwritten. An IOException ends
            // the whole copy, and the files copied before it stay.
            try (InputStream in = new FileInputStream(lib);
                 OutputStream out = new FileOutputStream(new File(target, lib.getName()))) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Example: a.so then b.so gives "copied: a.so, b.so".
            copied.append(copied.length() == 0 ? "" : ", ").append(lib.getName());
        }
        return copied.length() == 0 ? null : "copied: " + copied;
    }
}
