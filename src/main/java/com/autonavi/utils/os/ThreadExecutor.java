package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work on a shared pool of threads.
 */
public class ThreadExecutor {
    /**
     * A cached pool starts a thread whenever none is idle, so posted work never queues and runs in
     * no set order.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
