package unnamed;

import com.autonavi.utils.CatchExceptionUtil;

/**
 * Writes exceptions the app caught to the platform log.
 */
public class ExceptionLogger {
    public static void logException(Exception e) {
        // Goes to the platform log only; nothing reaches AppLogger's event file.
        CatchExceptionUtil.normalPrintStackTrace(e);
    }
}
