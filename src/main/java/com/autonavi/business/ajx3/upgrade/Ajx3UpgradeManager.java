/*
 * Installs script bundles from the bundle service on one background thread. installNewer writes
 * each bundle whose version beats the stored one under the base folder and records the new
 * version; for names like cp3 it also records the CP's install state with the app version.
 * checkUpgrade runs it quietly, one check at a time. reCheckUpgrade shows NativeDownLoadPage, runs
 * the install, then on the main thread opens the home page or shows the failure. Both share the
 * single-thread executor, so a recheck waits behind a running check.
 */
package com.autonavi.business.ajx3.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.utils.AjxFileUtils;
import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.utils.LocalRes;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.server.bundle.BundleServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Installs the script bundles the bundle service offers, in the background: every bundle newer
 * than the installed one is written under the base folder; a bundle named "cp" + index also marks
 * that CP installed under the app's version.
 */
public class Ajx3UpgradeManager {
    private static final String TAG = "Ajx3UpgradeManager";
    private static final String CP_PREFIX = "cp";
    private static Ajx3UpgradeManager sInstance;

    /**
     * With one thread, checks and rechecks run in the order they were submitted and never write
     * the base folder at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Future<?> mBaseTask;
    private Future<?> mCPTask;
    /**
     * Kept so that cancelCP can drop the finish step if it was already posted.
     */
    private Runnable mCPDone;

    public static synchronized Ajx3UpgradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new Ajx3UpgradeManager();
        }
        return sInstance;
    }

    public File getBaseDir() {
        return new File(AMapAppGlobal.getApplication().getFilesDir(), "ajx3/base");
    }

    /** Installs newer bundles in the background, unless a check is still running. */
    public synchronized void checkUpgrade() {
        // A finished or cancelled task counts as done, so a new check may start.
        if (mBaseTask == null || mBaseTask.isDone()) {
            mBaseTask = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    installNewer();
                }
            });
        }
    }

    /**
     * Shows NativeDownLoadPage while it installs the bundles; then, with the base bundle complete,
     * starts the engine service and opens the home page over it, else the page tells the failure.
     * onFinished (may be null) runs last.
     */
    public synchronized void reCheckUpgrade(final Runnable onFinished, final MvpActivityContext context) {
        context.startPage(NativeDownLoadPage.class, null);
        // The top page is taken to be the download page just started, so showFailed can be called
        // on it later.
        final NativeDownLoadPage page = (NativeDownLoadPage)
                ((MvpHost) context.getPageFramework().getInternalTopPage()).getPage();
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                // The completeness check decides the outcome, not the install result, so files
                // left by an earlier install also count.
                if (AjxFileUtils.checkoutBaseBundleComplete(getBaseDir())) {
                    Ajx.getInstance().startService(LocalRes.AJX_SERVICE_PATH, LocalRes.AJX_SERVICE_PATH);
                    PageBundle bundle = new PageBundle();
                    bundle.putString("url", LocalRes.AJX_HOME_PAGE);
                    context.startPage(Ajx3Page.class, bundle);
                } else {
                    page.showFailed();
                }
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        };
        mCPDone = done;
        mCPTask = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                installNewer();
                // Posted once installNewer returns, including when it stopped early because it was
                // interrupted.
                mMainHandler.post(done);
            }
        });
    }

    public synchronized void cancel() {
        if (mBaseTask != null) {
            mBaseTask.cancel(true);
        }
    }

    public synchronized void cancelCP() {
        if (mCPTask != null) {
            mCPTask.cancel(true);
            mMainHandler.removeCallbacks(mCPDone);
        }
    }

    private void installNewer() {
        int appVersion = Ajx3SpUtil.getAppVersion(AMapAppGlobal.getApplication());
        for (BundleServer.Bundle bundle : BundleServer.getLatestBundles()) {
            // cancel interrupts the thread, and this check between bundles stops the loop, leaving
            // the bundles already written installed.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Equal versions are skipped too, so a bundle is written only when it is strictly
            // newer; a bundle with no stored version counts as 0.
            if (bundle.version <= Ajx3SpUtil.getBundleVersion(bundle.name)) {
                continue;
            }
            try {
                AjxFileUtils.writeFiles(getBaseDir(), bundle.files);
            } catch (IOException e) {
                Logs.e(TAG, "install " + bundle.name + " failed: " + e);
                // A failed bundle keeps its old stored version, so the next check tries it again.
                continue;
            }
            Ajx3SpUtil.setBundleVersion(bundle.name, bundle.version);
            // For example, "cp12" matches and marks CP 12, while "cpx" or "cp" alone do not match.
            if (bundle.name.matches(CP_PREFIX + "\\d+")) {
                Ajx3MultiCPSPUtil.setInstallState(Integer.parseInt(bundle.name.substring(CP_PREFIX.length())), appVersion);
            }
        }
    }
}
