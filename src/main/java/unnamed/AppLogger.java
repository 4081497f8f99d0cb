package unnamed;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.utils.Logs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event log: events (source, event code, JSON data) are kept and written to the log
 * file of the app on flush; release closes the file.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    public static final String LOG_FILE = "app_event.log";

    private static final List<String> sPending = new ArrayList<>();
    private static Writer sWriter;

    /**
     * Kept in memory only until flush. Each event is one tab-separated line: current millis,
     * source, event code, data.
     */
    public static synchronized void logEvent(String source, String eventCode, String data) {
        sPending.add(System.currentTimeMillis() + "\t" + source + "\t" + eventCode + "\t" + data);
    }

    /** Appends the kept events to the log file. */
    public static synchronized void flush() {
        try {
            // Opened on the first flush after start or release, in append mode, so lines from
            // earlier runs stay.
            if (sWriter == null) {
                sWriter = new FileWriter(new File(AMapAppGlobal.getApplication().getFilesDir(), LOG_FILE), true);
            }
            for (String line : sPending) {
                sWriter.write(line);
                sWriter.write('\n');
            }
            sWriter.flush();
            // Cleared only after the writes and the flush succeed; on IOException the events stay
            // for the next flush.
            sPending.clear();
        } catch (IOException e) {
            Logs.e(TAG, "flush failed: " + e);
        }
    }

    /**
     * Kept events are not written here. The writer is dropped even if close fails, so the next
     * flush opens the file anew.
     */
    public static synchronized void release() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                Logs.e(TAG, "close failed: " + e);
            }
            sWriter = null;
        }
    }
}
