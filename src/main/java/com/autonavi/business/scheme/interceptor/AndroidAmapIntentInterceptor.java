/*
 * Dispatches intents carrying the app's scheme, first storing a sourceApplication query value for
 * network requests unless it is one of the app's own sources. Routing uses the same chain as the
 * other interceptor: MainIntentDispatcher first, then the fault-tolerant fallback. Delayed intents
 * are wrapped in a cancellable DelayTask posted on the main looper, and reset withdraws the
 * pending one.
 */
package com.autonavi.business.scheme.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.business.scheme.IIntentInterceptor;
import com.autonavi.business.scheme.dispatch.MainIntentDispatcher;
import com.autonavi.foundation.network.NetworkParam;

/**
 * android amap schema
 * intents whose owner is banner, js or from_owner are dispatched immediately,
 * all others are dispatched after a delay of 500ms.
 */
public class AndroidAmapIntentInterceptor implements IIntentInterceptor {
    private static final long DELAY_TIME = 500;
    private DelayTask mDelayTask;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MainIntentDispatcher mMainDispatcher;

    private FaultTolerantIntentInterceptor mFaultTolerantIntentInterceptor;

    public AndroidAmapIntentInterceptor(Activity activity) {
        mMainDispatcher = new MainIntentDispatcher(activity);
        mFaultTolerantIntentInterceptor = new FaultTolerantIntentInterceptor(activity);
    }

    public static final String ANDROID_AMAP_SCHEME = "qxcxyyd";

    public boolean dispatch(final Intent intent) {
        final Uri uri = intent.getData();
        String owner = intent.getStringExtra("owner");
        String sa = uri.getQueryParameter("sourceApplication");
        if (sa != null) {
            // The five values are compared case-insensitively; any other non-null value, e.g.
            // "partner", is passed to NetworkParam.setSa.
            if(!sa.equalsIgnoreCase("Trip") && !sa.equalsIgnoreCase("notify") && !sa.equalsIgnoreCase("amap") && !sa.equalsIgnoreCase("splash") && !sa.equalsIgnoreCase("nearby")){
                NetworkParam.setSa(sa);
            }
        }
        if ("banner".equals(owner) || "js".equals(owner) || "from_owner".equals(owner)) {
            return doAndroidAmapSchemaNow(intent);
        }
        // A delayed intent returns true at once, whatever its later dispatch gives. The task
        // clears mDelayTask only if it is still current, so it does not drop a task posted by a
        // later dispatch.
        mDelayTask = new DelayTask() {
            @Override
            public void runTask() {
                doAndroidAmapSchemaNow(intent);
                if (mDelayTask == this) {
                    mDelayTask = null;
                }
            }
        };
        mMainHandler.postDelayed(mDelayTask, DELAY_TIME);
        return true;
    }

    /**
     * Setting the cancel flag as well as removing the callback means a run already dequeued still
     * skips its work; only the task held in mDelayTask is affected.
     */
    public void reset() {
        if (mDelayTask != null) {
            mDelayTask.cancel();
            mMainHandler.removeCallbacks(mDelayTask);
            mDelayTask = null;
        }
    }

    public static boolean isAndroidAmapIntent(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            // Unlike isAmapuriIntent, this scheme comparison ignores case.
            return data != null && data.isHierarchical() && ANDROID_AMAP_SCHEME.equalsIgnoreCase(data.getScheme());
        }
        return false;
    }

    private boolean doAndroidAmapSchemaNow(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        if (mMainDispatcher != null) {
            if (mMainDispatcher.dispatch(intent)) {
                return true;
            }
        }
        return mFaultTolerantIntentInterceptor.dispatch(intent);
    }

    abstract class DelayTask implements Runnable {
        /**
         * Volatile so that cancel from another thread is seen when run executes on the main
         * thread.
         */
        private volatile boolean canceled = false;

        @Override
        public void run() {
            if (!canceled) {
                runTask();
            }
        }

        public void cancel() {
            canceled = true;
        }

        public abstract void runTask();
    }
}
