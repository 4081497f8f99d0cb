package unnamed;

import android.util.Log;

/**
 * Writes exceptions the app caught to the platform log.
 */
public class ExceptionLogger {
    private static final String TAG = "ExceptionLogger";

    public static void logException(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
