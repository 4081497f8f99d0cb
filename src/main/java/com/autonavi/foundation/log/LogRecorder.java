package com.autonavi.foundation.log;

import android.util.Log;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log file of the script bundles and native start (files/logs/multicp_native.log):
 * each line timed, also written to the platform log.
 */
public class LogRecorder {
    private static final String TAG = "LogRecorder";

    /**
     * Synchronized so lines written from different threads never interleave in the file.
     */
    public static synchronized void recordMultiCpAndNativeLog(String msg) {
        Log.i(TAG, msg);
        File dir = new File(AMapAppGlobal.getApplication().getFilesDir(), "logs");
        // mkdirs returns false when the folder already exists; that case is fine.
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // true appends; the file is opened and closed again for each line.
        try (Writer writer = new FileWriter(new File(dir, "multicp_native.log"), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only logged and never reaches the caller.
            Log.e(TAG, "cannot write the log file", e);
        }
    }
}
