package com.autonavi.business.startprocess;

import android.app.Activity;
import android.os.SystemClock;

import com.autonavi.common.utils.Logs;

/**
 * Records the main screen's start-up: each step with its time since the screen's creation; the
 * end of the start logs that record, and the screen's destruction logs the steps since.
 */
public class StartProcessManager {
    private static final String TAG = "StartProcess";
    private static final StartProcessManager sInstance = new StartProcessManager();

    private final StringBuilder mRecord = new StringBuilder();
    private long mCreateTime;

    public static StartProcessManager getInstance() {
        return sInstance;
    }

    public synchronized void startProcessActivityCreateTask() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so each
        // step is milliseconds since this call.
        mCreateTime = SystemClock.elapsedRealtime();
        // A new creation discards whatever remained of the previous record.
        mRecord.setLength(0);
        record("create");
    }

    /** Logs the start-up record and starts the record of the screen's life after it. */
    public synchronized void startProcessEndTask(Activity activity) {
        record("end " + activity.getClass().getSimpleName());
        Logs.d(TAG, "start-up:" + mRecord);
        // Cleared after logging, so the destroy log holds only later steps, e.g. " pause=5200ms
        // destroy=5300ms".
        mRecord.setLength(0);
    }

    public void startProcessActivityStartTask(Activity activity) {
        record("start " + activity.getClass().getSimpleName());
    }

    public void startProcessActivityResumeTask() {
        record("resume");
    }

    public void startProcessActivityPauseTask() {
        record("pause");
    }

    public void startProcessActivityStopTask(Activity activity) {
        record("stop " + activity.getClass().getSimpleName());
    }

    public void startProcessActivityWindowsChangeTask(boolean hasFocus) {
        record(hasFocus ? "focus" : "unfocus");
    }

    public void startProcessActivityDestroyTask() {
        record("destroy");
        Logs.d(TAG, "life:" + mRecord);
    }

    private synchronized void record(String step) {
        // Before any creation mCreateTime is 0, so the times are since boot.
        mRecord.append(' ').append(step).append('=').append(SystemClock.elapsedRealtime() - mCreateTime).append("ms");
    }
}
