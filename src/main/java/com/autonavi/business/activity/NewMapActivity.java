/*
 * Hosts the app's single map screen: it builds the layout, the SCTXNaviView map, the MVP page
 * container and the splash ad, then forwards the WingActivity lifecycle hooks to pages, the map,
 * location and start-process tasks. Setup is gated by mInitted: init runs initInner, inflates the
 * layout, starts the page framework through initFragmentContainer and dispatches the launch intent
 * after a short delay, and each *Over hook runs only once mInitted is true. The crash-repair flag
 * of CrashCleanHelper short-circuits every lifecycle hook. RemotePackageConfig's driver or
 * passenger type chooses the keep-alive notification, TTS, status bar mode, screen-off location
 * and whether the AJX home page is pushed. It also draws the initial driver route from the newest
 * RouteSearchTask-style RouteRequestTask and routes activity and permission results to pending
 * one-shot callbacks, while the exit and destroy paths release services and end the process.
 */
package com.autonavi.business.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.SCTXNaviView;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ad.AdManager;
import com.autonavi.business.ad.AdUtil;
import com.autonavi.business.ad.IAdSplashFinishListener;
import com.autonavi.business.ad.IAdSplashListener;
import com.autonavi.business.ae.DebugFileUtils;
import com.autonavi.business.ajx3.Ajx3DialogPage;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.AjxInit;
import com.autonavi.business.ajx3.IAjxActivity;
import com.autonavi.business.ajx3.modules.ModuleAmapApp;
import com.autonavi.business.ajx3.modules.ModuleSchemeTest;
import com.autonavi.business.ajx3.modules.sdk.CustomGpsOverlay;
import com.autonavi.business.ajx3.modules.sdk.MapViewOverlay;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.ajx3.upgrade.Ajx3MultiCPSPUtil;
import com.autonavi.business.ajx3.upgrade.Ajx3SpUtil;
import com.autonavi.business.ajx3.upgrade.Ajx3UpgradeManager;
import com.autonavi.business.ajx3.upgrade.NativeDownLoadPage;
import com.autonavi.business.ajx3.upgrade.TinkerUpdateChecker;
import com.autonavi.business.ajx3.utils.AjxFileUtils;
import com.autonavi.business.app.AjxPushDialogManager;
import com.autonavi.business.app.AppUpdateModel;
import com.autonavi.business.app.CrashCleanHelper;
import com.autonavi.business.app.DailyPerfAppInitTimeRecorder;
import com.autonavi.business.app.ScreenShotListenTools;
import com.autonavi.business.app.XingPanAppStartRecordLog;
import com.autonavi.business.app.update.IUpdateHostActivity;
import com.autonavi.business.application.BaseMapApplication;
import com.autonavi.business.application.MapApplication;
import com.autonavi.business.map.KeepAliveService;
import com.autonavi.business.map.core.MapHostActivity;
import com.autonavi.business.pages.fragmentcontainer.page.AbstractBasePage;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.IPageHost;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.fragmentcontainer.page.utils.ActivityStateDispatch;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.lifehook.GlobalLifeCycleManager;
import com.autonavi.business.pages.lifehook.IActivityLifeCycleManager;
import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.business.pages.nodefragment.Settings;
import com.autonavi.business.permission.PermissionManager;
import com.autonavi.business.scheme.IntentController;
import com.autonavi.business.sctx.DrivingRouteOverlay;
import com.autonavi.business.sctx.RouteRequestTask;
import com.autonavi.business.startprocess.StartProcessManager;
import com.autonavi.business.tts.TtsManager;
import com.autonavi.business.wing.GlobalDialogViewLayerManager;
import com.autonavi.business.wing.VAppManager;
import com.autonavi.business.wing.WingActivity;
import com.autonavi.business.wing.WingApplication;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.location.LocationSDK;
import com.autonavi.foundation.log.LogRecorder;
import com.autonavi.foundation.network.NetworkParam;
import com.autonavi.foundation.network.util.DialogHelper;
import com.autonavi.foundation.utils.AppIdUtil;
import com.autonavi.foundation.utils.ApplicationUtil;
import com.autonavi.foundation.utils.CdnUrlParamsUtils;
import com.autonavi.foundation.utils.DataFreeChecker;
import com.autonavi.foundation.utils.FileUtil;
import com.autonavi.foundation.utils.LocalRes;
import com.autonavi.foundation.utils.LogUploadUtil;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.foundation.utils.MapSharePreference.SharePreferenceName;
import com.autonavi.foundation.utils.NavHistoryHelper;
import com.autonavi.foundation.utils.NormalUtil;
import com.autonavi.foundation.utils.PermissionUtil;
import com.autonavi.foundation.utils.PropertyCollectUtil;
import com.autonavi.foundation.utils.ResUtil;
import com.autonavi.foundation.utils.ToastHelper;
import com.autonavi.foundation.utils.Utils;
import com.autonavi.foundation.widgets.AlertDialogCompat;
import com.autonavi.foundation.widgets.AlertDialogCompatInterface;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.autonavi.minimap.common.R;
import com.autonavi.minimap.ddshare.DDShareActivityUtil;
import com.autonavi.minimap.wxpay.WxPayEntryActivityUtil;
import com.autonavi.server.aos.serverkey;
import com.autonavi.services.pay.wxpay.WxPayEntryActivityImpl;
import com.autonavi.services.push.notification.NotificationChannelIds;
import com.autonavi.services.share.ddshare.DDShareActivityImpl;
import com.autonavi.utils.CatchExceptionUtil;
import com.autonavi.utils.device.ScreenUtil;
import com.autonavi.utils.os.ThreadExecutor;
import com.autonavi.widget.ui.AlertView;
import com.autonavi.widget.ui.AlertViewInterface;
import com.marswin89.marsdaemon.proc.GuardService;

import floatingwindow.ModuleFloatingWindow;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ExceptionLogger;

/**
 * 自定义地图Activity，包括各类功能
 */
public class NewMapActivity extends WingActivity implements
        IAdSplashFinishListener, IAjxActivity, IUpdateHostActivity, MapHostActivity, IPageHost, MvpFramework.MvpHostActivity, PermissionUtil.IPermissionRequestListener {
    private static final String TAG = "NewMapActivity";

    /**
     * What value of the message that InnerHandler turns into the "entered background" toast. It is
     * posted 500 ms after the app goes to the background and removed when it returns, so a switch
     * shorter than 500 ms shows no toast.
     */
    private static final int MSG_DELAY_SHOWTOAST = 100;

    /**
     * 记录进入后台的时间
     */
    private long backgroundtime = 0;
    /**
     * Set together with backgroundtime in onStopOver, to the same wall-clock time in milliseconds
     * from System.currentTimeMillis.
     */
    private long backgroundtimesecond = 0;

    /**
     * Kept so addFrontAndBackListener can unregister the previous instance before adding a new
     * one, and so onDestroyOver can unregister it from GlobalLifeCycleManager.
     */
    private IActivityLifeCycleManager.IFrontAndBackSwitchListener mFrontAndBackSwitchListener;

    /**
     * One-shot callback for runtime permission request code 1; onRequestPermissionsResult clears
     * it before invoking it.
     */
    private PermissionUtil.PermissionRequestCallback permissionRequestCallback = null;
    /**
     * One-shot callback for settings-screen permission requests (write settings or overlay);
     * onRecieveActivityResult calls it with the recheck result and then nulls it.
     */
    private PermissionUtil.PermissionRequestCallback permissionRequestPageCallback = null;
    /**
     * Created only when the "ajx_listen_screenshot" preference is true (its default), and stopped
     * and dropped in onExitAppConfirmed.
     */
    private ScreenShotListenTools mScreenShotListenTools;
    // 是否进行过初始化
    private boolean mInitted = false;
    /**
     * Records whether checkPermission found base permissions and privacy consent granted at its
     * last run.
     */
    private boolean mPermissionGrantSuccess = false;
    /**
     * Only ever set to true, in onActivityPause, so every resume after the first pause rechecks
     * for app updates with the false argument.
     */
    private boolean mIsBackgroud = false;

    /**
     * InnerHandler holds the activity weakly, so pending delayed messages do not keep it
     * reachable; this handler also carries the delayed intent dispatch, and both exit paths clear
     * all its callbacks and messages.
     */
    private final Handler mHandler = new InnerHandler(this);

    /**
     * JSON string extra read by onNewIntentOver; when it has an "isDialogPage" value that parses
     * as true, the page opens as an Ajx3DialogPage.
     */
    public static final String INTENT_EXTRA_AJX_DATA = "intent_background_ajx_data";
    /**
     * When this extra is non-empty in a new intent, onNewIntentOver opens that AJX page and
     * returns without scheme dispatch.
     */
    public static final String INTENT_EXTRA_AJX_URI = "intent_background_ajx_uri";

    // 是否下载过期资源
    private boolean offUpDate = false;
    //是否需要关闭离线地图下载页面
    private boolean needCloseDownLoadPage = true;

    public static final boolean checkWritingPermissionWhenInit = false;

    /**
     * Container of the splash ad; onSplashStartApp hides it and removes all of its children when
     * the splash ends.
     */
    private FrameLayout mAdSplashLayout;
    private AdManager mAdManager;
    /**
     * Becomes true at the first onAjxShow; it decides whether the splash teardown is delayed and
     * whether repeated init requests replay onAjxShow.
     */
    private boolean mHasAjxShow = false;

    private LinearLayout topView;
    /**
     * Static, so it reflects the last instance: init sets it true, while onExitAppConfirmed and
     * onDestroyOver reset it; startDefaultFragment only proceeds while it is true.
     */
    private static boolean isActivityCreated = false;
    public static boolean getIsActivityCreated() {
        return isActivityCreated;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registering here, before onCreate, makes the activity available globally before any
        // creation code runs; onActivityResume registers it again on each resume.
        AMapAppGlobal.setActivity(this);
    }

    @Override
    public boolean isHostPaused() {
        // Returns mIsPaused, which the pause and resume hooks update even before init; mIsPause is
        // a separate flag updated only inside the post-init *Over methods.
        return mIsPaused;
    }
    /**
     * JS callback fired with the argument "[]" when the splash ends, either from onSplashStartApp
     * for types 0 and 2 or from exitPageStack; it is not cleared after firing.
     */
    private JsFunctionCallback adFinishCallback;
    @Override
    public void setOpenScreenCallback(JsFunctionCallback closeCallback) {
        adFinishCallback = closeCallback;
    }
    /**
     * Splash-finished listener passed to AdManager; it forwards to onSplashStartApp with the type
     * it receives.
     */
    private IAdSplashListener mAdSplashListener = new IAdSplashListener() {

        @Override
        public void startApp(final int type) {
            // Until onAjxShow has run the teardown waits 500 ms on the splash layout's queue; once
            // the AJX page is up it runs at once.
            if (!mHasAjxShow) {
                mAdSplashLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSplashStartApp(type);
                    }
                }, 500);
            } else {
                onSplashStartApp(type);
            }
        }
    };

    /**
     * 初始化内部变量
     */
    private void initInner() {
        // Builds the state that later hooks depend on: the activity-state dispatcher, the screen
        // and network receiver that registerBroadcast attaches in onResumeOver, the screenshot
        // listener, cloud-config flags, the front/back listener, and location, which is
        // initialised and then started.
        mActivityStateDispatch = new ActivityStateDispatch();
        mCopyThread = new CopyThread();

        // Receives only while the activity is resumed, since it is registered in onResumeOver and
        // unregistered in onPauseOver. Every handled event also notifies TinkerUpdateChecker with
        // a reason pair such as "screen"/"off" or "network" plus the network type.
        bReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // For the driver package isLocateBackGround returns true, so location keeps
                    // running with the screen off; other packages stop it.
                    if (!isLocateBackGround()) {
                        LocationSDK.getInstance().stopLocation();
                    }
                    TinkerUpdateChecker
                            .getInstance(NewMapActivity.this)
                            .onResumeDownloadNeeded(NewMapActivity.this,
                                    "screen", "off");
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    // Location restarts on screen-on only if the app is in the foreground, leaving
                    // it stopped for a background unlock.
                    if (NormalUtil.isForeground()) {
                        LocationSDK.getInstance().startLocation();
                    }
                    TinkerUpdateChecker
                            .getInstance(NewMapActivity.this)
                            .onResumeDownloadNeeded(NewMapActivity.this,
                                    "screen", "on");
                } else if (action
                        .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The current network type string is passed along as the reason detail for the
                    // download check.
                    final String netWorkType = CdnUrlParamsUtils
                            .getNetworkType();
                    TinkerUpdateChecker
                            .getInstance(NewMapActivity.this)
                            .onResumeDownloadNeeded(NewMapActivity.this,
                                    "network", netWorkType);

                }
            }
        };

        final MapSharePreference mapSharePreference =
                new MapSharePreference(SharePreferenceName.SharedPreferences);

        // Screenshot listening defaults to on when the preference has never been written.
        boolean listenScreenShot = mapSharePreference.getBooleanValue("ajx_listen_screenshot",true);

        if (listenScreenShot){
            mScreenShotListenTools = ScreenShotListenTools.getInstance(this);
            mScreenShotListenTools.setOnScreenShotListener(new ScreenShotListenTools.OnScreenShotListener() {
                @Override
                public void onScreenShot(String screenShotPath) {
                    // The screenshot dialog appears only while the activity is resumed after init,
                    // because mIsPause is cleared only by onResumeOver.
                    if (!mIsPause) {
                        String title = getString(R.string.screenshot_alert_title);
                        String message = getString(R.string.screenshot_alert_message);
                        String ok = getString(R.string.screenshot_alert_ok);

                        DialogHelper.showDialog(title, message, ok);
                    }
                }
            });
            mScreenShotListenTools.startListen();
        }

        //云控是否使用无障碍模式标志
        ApplicationUtil.AccessibilityEnable = mapSharePreference.getBooleanValue("ajx_accessibility", false);
        // Cloud-delivered flags are copied into static ApplicationUtil fields once per init;
        // hot-fix defaults to enabled, long link to disabled.
        final MapSharePreference appConfigPreference =
                new MapSharePreference(SharePreferenceName.APP_Cloud_Config);
        //发车环节中开启长链接
        ApplicationUtil.sctxLongLinkEnable = appConfigPreference.getBooleanValue("sctxLongLinkEnable", false);
        ApplicationUtil.hotFixEnable = appConfigPreference.getBooleanValue("androidNativeHotFixEnabled", true);
        // Marks that cloud config has been read; onResumeOver starts the patch checker only when
        // this is true and the freshly read hot-fix flag is also true.
        mNaviteHotFixCloudControlUpdated = true;

        // Registered here, so the background toast only works after init has run.
        addFrontAndBackListener();

        // LocationSDK is initialised before it is started; the reverse order is not used anywhere
        // here.
        LocationSDK.getInstance().init();
        LocationSDK.getInstance().startLocation();
    }

    /**
     * Entry for callers that want the map ready: it runs init once and, on later calls, only
     * replays onAjxShow if the AJX page has already shown.
     */
    public void tryToInit() {
        if (!mInitted) {
            init();

        } else {
            if (mHasAjxShow)
                onAjxShow();
        }
    }

    /**
     * 绑定KeepAliveService防止应用后台状态被回收
     */
    private boolean mHasKeepAliveServiceConnectionRegistered = false;

    /**
     * Creation order matters: IntentController and AppUpdateModel exist before any early return, a
     * pending crash cleanup stops all setup, low storage shows a dialog and ends the process, the
     * driver package binds the keep-alive service, then init runs before the permission check.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;

        Application application = AMapAppGlobal.getApplication();
        if (application instanceof BaseMapApplication) {
            ImmersiveStatusBarUtil.updateSupportFlag(((BaseMapApplication) application).isSupportImmersive());
        }
        DailyPerfAppInitTimeRecorder.onSegmentEnd("NewMapActivity-onActivityCreate");
        DoNotUseTool.setActivity(this);

        intentController = new IntentController(this);

        mAppUpdateModel = new AppUpdateModel(this);
        // 先检查是否需要清理crash缓存
        if (mCleanHelper.checkNeedClean()) {
            return;
        }

        // isDataFreeLow is computed once when the activity object is constructed, so storage freed
        // later is not seen by this instance.
        if (isDataFreeLow) {
            DataFreeChecker.showDataFreeLowDlg(this);
            finish();
            // finish alone would leave the process running; System.exit ends it straight after the
            // dialog is requested.
            System.exit(0);
            return;
        }

        // Only the driver package binds KeepAliveService, which is why onExitAppConfirmed unbinds
        // it only when the registration flag is set.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
            showNotification();
        }
        init();

        // Runs after init, so its fallback branch reaches tryToInit with mInitted already true and
        // only replays onAjxShow.
        checkPermission();

        DailyPerfAppInitTimeRecorder.onSegmentEnd("NewMapActivity-onActivityCreated");

        // Paired with the unregister call in onExitApp.
        PropertyCollectUtil.getInstance().registerReceiver(this);
    }

    /**
     * Called at creation and again when request 1705 returns. Granted: VAppManager receives its
     * permission-aware create dispatch and the flag becomes true. Not granted: the flag becomes
     * false and onAjxShow is replayed if the AJX page has shown; both tryToInit and the explicit
     * check can replay it.
     */
    private void checkPermission() {
        if (PermissionManager.isBasePermissionAndPrivacyGranted(this)) {
            DailyPerfAppInitTimeRecorder.onSegmentEnd("NewMapActivity-init");
            VAppManager.getInstance().dispatchActivityOnCreateWithPermission();
            DailyPerfAppInitTimeRecorder.onSegmentEnd("NewMapActivity-dispatchActivityOnCreateWithPermission");

            mPermissionGrantSuccess = true;
        } else {
            mPermissionGrantSuccess = false;
            tryToInit();

            if (mHasAjxShow) {
                onAjxShow();
            }
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed; the flag records the
     * binding so exit unbinds and stops it only once.
     */
    private void showNotification() {
        Intent service = new Intent(this, KeepAliveService.class);
        bindService(service, keepAliveServiceConnection, Context.BIND_AUTO_CREATE);
        mHasKeepAliveServiceConnectionRegistered = true;

        GuardService.a(getApplicationContext());
    }

    /**
     * Intents whose data URI uses the qxcxyyd scheme are routed inside the app through
     * intentController.innerDispatch instead of launching an activity; this relies on
     * intentController, which onActivityCreate creates.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // 如果uri解析是开放平台，直接处理
                String scheme = uri.getScheme();
                if ("qxcxyyd".equals(scheme)) {
                    intentController.innerDispatch(intent);
                    return;
                }
            }
        }

        super.startActivity(intent);
    }

    /**
     * Removes any earlier listener first, so repeated calls keep at most one registered. Going to
     * background schedules the toast message 500 ms later; returning to foreground cancels it, and
     * exit events are ignored.
     */
    private void addFrontAndBackListener() {
        // 为了安全起见 移除老的监听
        removeFrontAndBackListenerIfExist();

        // 进入后台时延迟提示，回到前台时取消
        mFrontAndBackSwitchListener = new IActivityLifeCycleManager.IFrontAndBackSwitchListener() {
            @Override
            public void onForeground(@NonNull Class<?> cls) {
                mHandler.removeMessages(MSG_DELAY_SHOWTOAST);
            }

            @Override
            public void onBackground(@NonNull Class<?> cls) {
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOWTOAST, 500);
            }

            @Override
            public void onExit(@NonNull Class<?> cls) {
            }
        };
        GlobalLifeCycleManager.addActivityLifeCycleListener(mFrontAndBackSwitchListener);
    }

    /**
     * Only unregisters; the field keeps its reference, which is harmless because a fresh listener
     * replaces it on the next add.
     */
    private void removeFrontAndBackListenerIfExist() {
        if (mFrontAndBackSwitchListener != null) {
            GlobalLifeCycleManager.removeActivityLifeCycleListener(mFrontAndBackSwitchListener);
        }
    }

    /**
     * Idempotent through mInitted. Both flags are set before any view work, so
     * startDefaultFragment, which checks isActivityCreated, runs inside this same call.
     */
    private void init() {
        if (mInitted) {
            return;
        }

        initInner();

        mInitted = true;
        isActivityCreated = true;

        // The activity-create start task runs before the layout exists.
        StartProcessManager.getInstance().startProcessActivityCreateTask();

        DailyPerfAppInitTimeRecorder.onSegmentEnd("NewMapActivity-setGLMapViewMode");

        // The layout is inflated here rather than at creation, so before init the activity has no
        // map, page container or splash views.
        setContentView(R.layout.map_activity);

        mMaskLayout = findViewById(R.id.splash_bg);
        mMapviewMask = findViewById(R.id.mapview_mask);

        // The push dialog manager is bound to its container as soon as the layout exists, ahead of
        // any page starts.
        AjxPushDialogManager.init(findViewById(R.id.push_layout));

        Application application = AMapAppGlobal.getApplication();
        if (application instanceof BaseMapApplication) {
            boolean supportImmersive = ((BaseMapApplication) application).isSupportImmersive();
            ImmersiveStatusBarUtil.updateSupportFlag(supportImmersive);
            // Without immersive support the map mask is shifted up by the status bar height
            // through a negative top margin, so it still covers the area under the bar.
            if (!supportImmersive) {
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                layoutParams.topMargin = -ScreenUtil.getStatusBarHeight(this);
                mMapviewMask.setLayoutParams(layoutParams);
            } else {
                if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
                    // With immersive support the status bar is made fully transparent; the driver
                    // package uses the dark mode variant, other packages the light one.
                    ImmersiveStatusBarUtil.setStatusBarDarkMode(NewMapActivity.this, Color.parseColor("#00000000"));
                } else {
                    ImmersiveStatusBarUtil.setStatusBarLightMode(NewMapActivity.this, Color.parseColor("#00000000"));
                }
            }
        }

        // Must precede the later steps: it creates mMvpActivityContext, which startDefaultFragment
        // and every page lifecycle callback use.
        initFragmentContainer();

        mContentView = findViewById(R.id.fl_content_view);
        sctx_view = findViewById(R.id.sctx_view);
        bottom_view = findViewById(R.id.bottom_view);
        custom_view = findViewById(R.id.custom_view);
        setting_view = findViewById(R.id.setting_view);
        topView = findViewById(R.id.top_view);

        // Needs sctx_view, found just above, because the map view is added to it.
        initGLMapView();

        if (NormalUtil.isForcePortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mAdSplashLayout = findViewById(R.id.splash_layout);

        // The manager receives the splash listener and the callback that records whether the
        // splash is a movie.
        mAdManager = new AdManager(this, getSupportFragmentManager(),
                mAdSplashLayout, mAdSplashListener, isMovieSplashCallback);
        mAdManager.checkNeedShowAdSplash();

        // Runs the launch-intent handling now that the page framework, map and splash exist.
        startDefaultFragment();

        WxPayEntryActivityUtil.setIWxPayEntryActivityUtil(new WxPayEntryActivityImpl());

        DDShareActivityUtil.setIDDShareActivityUtil(new DDShareActivityImpl());

        // Skipped for SDK builds. A negative serverkey.init result logs the native and APK
        // signatures, the latter upper-cased, as one JSON event to both AppLogger and the online
        // action log; any exception while building it is only printed.
        if (!LocalRes.isSDK) {//sdk版本暂时不做此判断
            int result = serverkey.init();
            if (result < 0) {
                try {
                    String so_sign = serverkey.getAppSign();

                    String apk_sign = ApplicationUtil.getCurAppSignInfo(AMapAppGlobal.getApplication()).toUpperCase();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("so_sign", so_sign);
                    jsonObject.put("apk_sign", apk_sign);
                    AppLogger.logEvent("native", "app_sign_error", jsonObject.toString());

                    Ajx3ActionLogUtil.actionEventOnline("debug-log", "app_sign_error", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // TTS is initialised only for type 1, and only when it is not already ready.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER
                && TtsManager.getInstance().TTS_GetInitState() != TtsManager.STATE_READY) {
            TtsManager.getInstance().InitializeTTs();
        }
    }

    /**
     * Ends the splash: it clears the layout, restores the top AJX page's status bar, and either
     * finishes the mask through onAjxShow or resets needCloseDownLoadPage. Types 0 and 2 also end
     * the splash flag and notify JS. One second later the ad-shown preference is cleared and
     * "_native_guideview_show" with "0" is posted to AJX.
     */
    private void onSplashStartApp(final int type) {
        mAdSplashLayout.setVisibility(View.GONE);
        mAdSplashLayout.removeAllViews();
        mAdSplashLayout.postInvalidate();

        IPageContext pageContext = AMapPageUtil.getPageContext();
        if (pageContext instanceof Ajx3Page) {
            ((Ajx3Page) pageContext).resumeStatusBarState();
        }

        // onAjxShow runs only while AdUtil.isShowSplash is still true; types 0 and 2 reset that
        // flag only after this check.
        if (AdUtil.isShowSplash) {
            onAjxShow();
        } else {
            needCloseDownLoadPage = true;
        }

        if (type == 0 || type == 2) {
            AdUtil.isShowSplash = false;
            //关闭开屏广告时触发
            if (adFinishCallback != null){
                adFinishCallback.callback("[]");
            }
        }
        // The delayed post keeps these updates out of the splash teardown; it runs even if the
        // layout is gone, because it is posted to the view's handler.
        mAdSplashLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtil.saveAdShowSpForAjx(false);
                Ajx.getInstance().postModuleMessageToAjx("_native_guideview_show", "0");
            }
        },1000);
    }

    /**
     * Only acts during the cold-start auto-page phase. A page name containing neither "HomePage"
     * nor "Login" keeps that phase; one containing either ends the splash, clears both cold-start
     * flags and fires the JS close callback. For example "UserLoginPage" ends it, while
     * "OrderPage" does not.
     */
    @Override
    public void exitPageStack(String name) {
        // 冷启动自动页阶段，进入首页或登录页时结束开屏状态
        if (WingApplication.isColdStartApp && WingApplication.isInColdAutoPageScreen) {
            if (!name.contains("HomePage") && !name.contains("Login")) {
                WingApplication.isInColdAutoPageScreen = true;
            } else {
                AdUtil.isShowSplash = false;
                WingApplication.isColdStartApp = false;
                WingApplication.isInColdAutoPageScreen = false;
                //关闭开屏广告时触发
                if (adFinishCallback != null){
                    adFinishCallback.callback("[]");
                }
            }
        }
    }

    /**
     * Set by the AdManager callback; resume and pause use it to play the movie splash or save its
     * position while the splash is still shown.
     */
    private boolean isMovieSplash = false;
    private Callback isMovieSplashCallback = new Callback() {
        @Override
        public void callback(Object result) {
            // The result is cast directly to Boolean, so AdManager must pass a Boolean; errors are
            // ignored and the flag stays false.
            isMovieSplash = (Boolean) result;
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {

        }
    };

    /**
     * 初始化地图控制器
     */
    private void initGLMapView() {
        // Map setup order: the view is attached and given the saved state before getMap is used.
        // Rotation gestures and zoom buttons are off and zoom centres on the screen; the built-in
        // location layer is disabled, and CustomGpsOverlay draws the position marker that
        // showGpsOverlay and hideGpsOverlay toggle.
        mMapView = new SCTXNaviView(this);
        sctx_view.addView(mMapView);
        mMapView.onCreate(mSavedInstanceState);
        mMapView.changeViewMode(0);
        AMap aMap = mMapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.getUiSettings().setZoomInByScreenCenter(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        mCustomGpsOverlay = new CustomGpsOverlay(this, aMap);
        aMap.setMyLocationEnabled(false);
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                // VAppManager gets the first-rendered dispatch from this map load and also from
                // startDefaultFragment; for the passenger package the map is switched to the
                // normal type with traffic off.
                VAppManager.getInstance().dispatchMapFirstRendered();
                if(RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_PASSENGER){
                    mMapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
                    mMapView.getMap().setTrafficEnabled(false);
                }
            }

        });
        // The overlay helper shares the same AMap instance, so overlays it adds appear on this
        // view.
        MapViewOverlay.getInstance().initMap(aMap);
    }

    /**
     * 显示自定义定位marker
     */
    public void showGpsOverlay(int tiltState) {
        // The overlay exists only after initGLMapView, so calls before init do nothing; tiltState
        // is passed through unchanged.
        if (null != mCustomGpsOverlay) {
            mCustomGpsOverlay.show(tiltState);
        }
    }

    /**
     * 隐藏自定义marker
     */
    public void hideGpsOverlay() {
        if (null != mCustomGpsOverlay) {
            mCustomGpsOverlay.hide();
        }
    }

    /**
     * Runs only after init has set isActivityCreated. A launch from recents is scrubbed first, the
     * update check runs in launch mode (true), the start-process end task runs, and intent
     * dispatch is scheduled 150 ms later.
     */
    private void startDefaultFragment() {
        if (isActivityCreated) {
            judgeFromHistory(getIntent());

            mAppUpdateModel.checkAppinitUpdate(true);
            checkGpsOps();

            StartProcessManager.getInstance().startProcessEndTask(this);

            dispatchIntent();

            VAppManager.getInstance().dispatchMapFirstRendered();
        }
    }

    /**
     * Page start callbacks go through the MVP context, which exists only after init;
     * onActivityStart guards this accordingly.
     */
    private void onStartOver() {
        StartProcessManager.getInstance().startProcessActivityStartTask(this);
        mMvpActivityContext.getPages().callStart();

        mActivityStateDispatch.onActivityStartCallback();
    }

    /**
     * onRestart钩子
     */
    @Override
    protected void onActivityRestart() {
        if (!mCleanHelper.mNeedRepair) {
            reStartSplashActivity();
        }
    }

    private void reStartSplashActivity() {
    }

    /**
     * onStart钩子
     */
    @Override
    protected void onActivityStart() {
        // Skipped while crash repair is pending or before init, so pages never receive start
        // before they exist.
        if (!mCleanHelper.mNeedRepair) {
            if (mInitted) {
                onStartOver();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Resume order: map, GPS overlay listening to location, pause flag, start-process resume task,
     * AJX upgrade check, optional patch check, receiver registration, update check after a
     * background visit, page resume, push dialogs, the GPS-off prompt, splash video, and the
     * one-time permission collection.
     */
    private void onResumeOver() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (null != mCustomGpsOverlay) {
            // The overlay is added as a location listener on each resume; onDestroyOver removes
            // it.
            LocationSDK.getInstance().addLocationChangedListener(mCustomGpsOverlay);
            mCustomGpsOverlay.onResume();
        }

        mIsPause = false;

        StartProcessManager.getInstance().startProcessActivityResumeTask();

        Ajx3UpgradeManager.getInstance().checkUpgrade();

        // 读取云控的热修复开关
        MapSharePreference appCloudConfigPreference = new MapSharePreference(SharePreferenceName.APP_Cloud_Config);
        // Read fresh on each resume, so a cloud change takes effect at the next resume, but only
        // after initInner has set mNaviteHotFixCloudControlUpdated.
        boolean androidNativeHotFixEnabled = appCloudConfigPreference.getBooleanValue("androidNativeHotFixEnabled", true);
        StringBuilder logMsg = new StringBuilder();
        // The log records the init flag, the value cached by initInner and the fresh value, in
        // that order, separated by colons.
        logMsg.append("cloudControl:param Check:").append(mNaviteHotFixCloudControlUpdated).append(":").append( ApplicationUtil.hotFixEnable).append(":").append(androidNativeHotFixEnabled);
        AjxInit.recordLogs(logMsg.toString());
        if (mNaviteHotFixCloudControlUpdated && androidNativeHotFixEnabled) {
            startPatchChecker();
        }

        // registerBroadcast is guarded by mHasRegisterReceiver, so repeated resumes register the
        // receiver once.
        registerBroadcast();

        // The argument false marks a return from the background, as opposed to the true used at
        // launch in startDefaultFragment.
        if (mIsBackgroud) {
            mAppUpdateModel.checkAppinitUpdate(false);
        }

        mMvpActivityContext.getPages().callResume();
        mActivityStateDispatch.onActivityResumeCallback();

        AjxPushDialogManager.getInstance().onActivityResume();

        //如果是MIUI系统，检测GPS是否开启
        if(Utils.isMIUIROM() && !Utils.isOpenGPSOPS(this)){
            // When Utils.isMIUIROM is true and the GPS op is off, a non-cancelable AlertView is
            // shown on the top page's view layer; its only button dismisses it and opens the app's
            // system details page, and launch failures are caught and shown as a toast. Without a
            // page context nothing is shown.
            final IPageContext pageContext = AMapPageUtil.getPageContext();
            AlertView.Builder builder = new AlertView.Builder(AMapAppGlobal.getApplication());
            builder.setTitle(R.string.permission_explain_location)
                    .setPositiveButton(R.string.allow_this_permission, new AlertViewInterface.OnClickListener() {
                        @Override
                        public void onClick(AlertView builder, int which) {
                            if(pageContext != null){
                                pageContext.dismissViewLayer(builder);
                            }

                            try{
                                Utils.startUnInstallDetailPage(NewMapActivity.this,getPackageName());
                            }catch (ActivityNotFoundException e){
                                e.printStackTrace();
                                ToastHelper.showToast(getString(R.string.autonavi_dlg_open_setting_failed));
                            }catch (SecurityException e){
                                e.printStackTrace();
                                ToastHelper.showToast(getString(R.string.autonavi_dlg_open_setting_failed));
                            }
                        }
                    });
            builder.setCancelable(false);
            if(pageContext != null){
                pageContext.showViewLayer(builder.create());
            }
        }
        // A movie splash still on screen resumes playback here; onPauseOver saves its position.
        if (AdUtil.isShowSplash && isMovieSplash) {
            mAdManager.playMovieSplashVideo();
        }

        // Collected once per activity instance, on the first resume after init.
        if (!mDangerJurisdictionCollected) {
            PropertyCollectUtil.getInstance().dangerJurisdiction(this);
            mDangerJurisdictionCollected = true;
        }
    }

    public void startAjx3DebugService() {
    }

    public void stopAjx3DebugService() {
    }

    public void handleAjxDebugScheme(final Uri uri) {
    }

    /**
     * Guards the one-time permission collection in onResumeOver.
     */
    private boolean mDangerJurisdictionCollected = false;

    /**
     * onResume钩子
     */
    @Override
    protected void onActivityResume() {
        // mIsPaused is cleared even before init, while onResumeOver with the map and page work
        // runs only once initialised.
        AMapAppGlobal.setActivity(this);

        if (!mCleanHelper.mNeedRepair) {
            mIsPaused = false;

            if (mInitted) {
                onResumeOver();
            }

            if("qianxingchuxing".equals("yueyue")){
                ThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        int pid = android.os.Process.myPid();
                        serverkey.removeHooks(pid, getPackageName());
                    }
                });
            }
        }
    }

    /**
     * Pause order mirrors resume: pages pause before the receiver is removed, and the current
     * location is cached before the map view pauses.
     */
    private void onPauseOver() {
        mIsPause = true;

        if (null != mCustomGpsOverlay) {
            mCustomGpsOverlay.onPause();
        }

        mMvpActivityContext.getPages().callPause();

        StartProcessManager.getInstance().startProcessActivityPauseTask();

        unregisterBroadcast();

        // 保存当前的定位点
        LocationSDK.getInstance().saveLocationCache();

        if (mMapView != null) {
            mMapView.onPause();
        }
        stopAjx3DebugService();
        AjxPushDialogManager.getInstance().onActivityPause();
        mActivityStateDispatch.onActivityPauseCallback();

        // Saves the movie splash position so the next resume can continue it.
        if (AdUtil.isShowSplash && isMovieSplash) {
            mAdManager.getVideoSplashPosition();
        }
    }

    /**
     * onPause钩子
     */
    @Override
    protected void onActivityPause() {
        // Marks the activity as having been in the background; mIsBackgroud is never cleared, so
        // later resumes always run the update check.
        if (!mCleanHelper.mNeedRepair) {
            mIsPaused = true;
            mIsBackgroud = true;

            if (mInitted) {
                onPauseOver();
            }
        }
    }

    private void onStopOver() {
        mMvpActivityContext.getPages().callStop();

        // Both timestamps hold the moment the activity stopped.
        backgroundtime = System.currentTimeMillis();
        backgroundtimesecond = System.currentTimeMillis();

        StartProcessManager.getInstance().startProcessActivityStopTask(this);
        mActivityStateDispatch.onActivityStopCallback();
    }

    /**
     * onStop钩子
     */
    @Override
    protected void onActivityStop() {
        if (!mCleanHelper.mNeedRepair) {
            // Start-log parameters are reset on every stop outside crash repair, even before init.
            XingPanAppStartRecordLog.resetParam();

            if (mInitted) {
                onStopOver();
            }
        }
    }

    /**
     * Two paths. A non-empty AJX URI extra opens a page with "url" and the raw "jsData" string, on
     * the current page context or through the MVP context, and skips scheme dispatch. Otherwise
     * the intent is scrubbed if from recents and handed to intentController.outerDispatch, or
     * cached in mSchemeIntent when no controller exists and it carries an action or data.
     */
    private void onNewIntentOver(Intent intent) {
        if (null != intent) {
            String ajxUri = intent.getStringExtra(INTENT_EXTRA_AJX_URI);
            String ajxData = intent.getStringExtra(INTENT_EXTRA_AJX_DATA);
            if (!TextUtils.isEmpty(ajxUri)) {
                PageBundle bundle = new PageBundle();
                bundle.putString("url", ajxUri);
                bundle.putObject("jsData", ajxData);

                Class pageClass = Ajx3Page.class;
                // Example: ajxData {"isDialogPage":"true"} selects Ajx3DialogPage; malformed JSON
                // or a false value keeps Ajx3Page, because parse errors are ignored.
                if (null != ajxData) {
                    try {
                        JSONObject jsonObject = new JSONObject(ajxData);

                        if(jsonObject.has("isDialogPage")){
                            String isdialogPage = jsonObject.getString("isDialogPage");
                            if(!TextUtils.isEmpty(isdialogPage)
                                    && StringUtils.parseBoolean(isdialogPage)){
                                pageClass = Ajx3DialogPage.class;
                            }
                        }
                    } catch (Exception e) {
                        // 忽略
                    }
                }

                // With no page on screen the MVP context starts the page directly as the first
                // page.
                IPageContext pageContext = AMapPageUtil.getPageContext();
                if (null != pageContext) {
                    pageContext.startPage(pageClass, bundle);
                } else {
                    mMvpActivityContext.startPage(pageClass, bundle);
                }
                return;
            } else {
                judgeFromHistory(intent);

                final Uri uri = intent.getData();
                closeLayerDrawerWhenPushClicked(uri);
            }
        }

        // do it in intent controller when inited
        if (intentController != null) {
            intentController.outerDispatch(intent);
        } else {
            // cache mSchemeIntent, will be read in dispatchIntent when init
            if (intent != null && (!TextUtils.isEmpty(intent.getAction()) || intent.getData() != null)) {
                mSchemeIntent = intent;
            }
        }
    }

    private void closeLayerDrawerWhenPushClicked(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                if (!scheme.equals("qxcxyyd")) {
                } else if (scheme.equals("qxcxyyd")) {
                }
            }
        }
    }

    @Override
    protected void onActivityNewIntent(Intent intent) {
        // A new intent after leaving navigation in the background converts the "in navi before
        // background" flag into a one-time resume request.
        if (ApplicationUtil.isInNaviBeforeBackground) {
            ApplicationUtil.resumeNaviActivity = true;
            ApplicationUtil.isInNaviBeforeBackground = false;
        }
        // Before init the intent goes to the superclass, because the page framework and controller
        // are not ready.
        if (mInitted) {
            onNewIntentOver(intent);
        } else {
            super.onActivityNewIntent(intent);
        }
    }

    /**
     * Focus changes reach the start-process task and only AbstractBasePage top pages; immersive
     * mode re-applies its status bar state on focus.
     */
    private void onWindowFocusChangedOver(boolean hasFocus) {
        StartProcessManager.getInstance().startProcessActivityWindowsChangeTask(hasFocus);
        IPageContext pageContext = AMapPageUtil.getPageContext();
        if (null != pageContext) {
            if (pageContext instanceof AbstractBasePage) {
                ((AbstractBasePage) pageContext).onWindowFocusChanged(hasFocus);
            }
        }

        Application application = AMapAppGlobal.getApplication();
        if (application instanceof BaseMapApplication
                && ((BaseMapApplication) application).isSupportImmersive()) {
            ImmersiveStatusBarUtil.onActivityFocused(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mInitted) {
            onWindowFocusChangedOver(hasFocus);
        }
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // 禁止搜索
        return false;
    }


    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    /**
     * One-shot JS callback for the battery-optimization request; set by requestJoinWhiteList and
     * cleared after the result for request 10086 or on launch failure.
     */
    JsFunctionCallback mWhitelistJsFunctionCallback = null;

    /**
     * Every result first goes to ModuleSchemeTest and to the top AbstractBasePage, then one branch
     * runs by request code. Write-settings and overlay results are handled only when a page
     * callback is pending: the permission is rechecked, a toast is shown on denial, and the
     * callback receives the result once. Code 1705 reruns checkPermission.
     */
    @Override
    protected void onRecieveActivityResult(int requestCode, int resultCode,
                                           Intent data) {
        ModuleSchemeTest.onActivityResult(getApplicationContext(), requestCode, resultCode, data);

        final IPageContext pageContext = AMapPageUtil.getPageContext();

        if (null != pageContext) {
            if (pageContext instanceof AbstractBasePage) {
                ((AbstractBasePage) pageContext).onActivityResult(requestCode, resultCode, data);
            }
        }
        // Returning from the location settings screen reruns the GPS check.
        if (requestCode == 12368) {//定位状态重新检测
            checkGpsOps();
        } else if (permissionRequestPageCallback != null && requestCode == PermissionUtil.REQUEST_CODE_WRITE_SETTINGS) {
            // 再次进行设置页面授权检查
            boolean hasPermission = true;
            // The permission is rechecked on return because the result code of the settings screen
            // is not used; a still-missing permission gives a long toast and a false result.
            if (!PermissionUtil.hasWritingPermission(this)) { //设置了永久拒绝弹一个toast,自己处理
                ToastHelper.showLongToast(ResUtil.getString(R.string.permission_tip_write_settings));
                hasPermission = false;
            }

            if (permissionRequestPageCallback != null) {
                permissionRequestPageCallback.callback(hasPermission);
            }
            permissionRequestPageCallback = null;
        } else if (permissionRequestPageCallback != null && requestCode == 1702) {
            boolean hasPermission = true;
            // Same recheck for the overlay permission, requested with code 1702.
            if (!PermissionUtil.hasOverlayPermission(this)) { //设置了永久拒绝弹一个toast,自己处理
                ToastHelper.showLongToast(ResUtil.getString(R.string.permission_tip_overlay));
                hasPermission = false;
            }

            if (permissionRequestPageCallback != null) {
                permissionRequestPageCallback.callback(hasPermission);
            }
            permissionRequestPageCallback = null;
        } else if (requestCode == 1000) {

        } else if (requestCode == ModuleAmapApp.REQUEST_CODE) {

            // ModuleAmapApp and ModuleFloatingWindow receive their own request codes with the
            // application context.
            ModuleAmapApp.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        } else if (requestCode == 1705) {
            // 1705 comes back from the base-permission flow, so the grant state is evaluated
            // again.
            checkPermission();
        } else if (requestCode == ModuleFloatingWindow.REQUEST_CODE) {

            ModuleFloatingWindow.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        } else if (requestCode == 10086){
            // The callback receives true only for RESULT_OK; any other result code, including
            // cancel, gives false.
            if (null != mWhitelistJsFunctionCallback) {
                // Approval (RESULT_OK) is reported to JS as success, a cancel as failure.
                if (resultCode == RESULT_OK) {
                    mWhitelistJsFunctionCallback.callback(true);
                } else {
                    mWhitelistJsFunctionCallback.callback(false);
                }
            }
            // Cleared even when no callback was set, so a late result cannot reach a stale
            // callback.
            mWhitelistJsFunctionCallback = null;
        }
    }

    /**
     * Back is delegated to the top page controller of the page framework; with no page nothing
     * happens, and the superclass is not called, so back alone never finishes the activity here.
     */
    private void onBackPressedOver() {
        IPageController topPageController = mMvpActivityContext.getPageFramework().getInternalTopPage();

        if (null == topPageController) {
            return;
        }

        topPageController.onBackPressed();
    }

    @Override
    public void onBackPressed() {

        try {

            // A view added to setting_view through addCustomView with ID 2 is removed first,
            // consuming the back press before pages see it.
            if (setting_view != null && setting_view.getChildCount() > 0) {
                setting_view.removeAllViews();
            } else
            if (mInitted) {
                onBackPressedOver();
            }

        } catch (IllegalStateException e){
            // An IllegalStateException from the back handling is printed and the press is dropped.
            e.printStackTrace();
        }

    }

    @Override
    public void onAjxShow() {

        // The start timing point is recorded only on a normal start, not when
        // WingApplication.startAPP is set or the multi-CP upgrade path set offUpDate.
        if (!WingApplication.startAPP && !offUpDate) {
            PropertyCollectUtil.getInstance().startBuryingPoin(System.currentTimeMillis());
        }
        mHasAjxShow = true;

        // The driver package removes the mask 400 ms later and closes native download pages unless
        // the upgrade path cleared needCloseDownLoadPage; the flag is then reset to true so later
        // calls close them. Other packages remove the mask at once.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
            //AJX首页加载完成后再关闭maskview
            mMapviewMask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMaskLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    mMaskLayout.setVisibility(View.GONE);
                    mMapviewMask.setImageDrawable(null);
                    if (needCloseDownLoadPage) {
                        closeNativeDownLoadPage();
                    }

                    needCloseDownLoadPage = true;
                }
            }, 400);
        } else {
            mMaskLayout.setBackgroundColor(Color.parseColor("#00000000"));
            mMapviewMask.setImageDrawable(null);
            mMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the page stack by index and finishes every NativeDownLoadPage with an OK result; an
     * empty or missing stack returns at once.
     */
    private void closeNativeDownLoadPage() {
        ArrayList<IPageController> stacks = AMapPageUtil.getPagesStacks();
        if (stacks == null || stacks.isEmpty()) {
            return;
        }

        for (int index = 0; index < stacks.size(); index++) {
            IPageContext page = AMapPageUtil.getStackFragment(index);
            if (page != null && page instanceof NativeDownLoadPage) {
                page.setResult(Page.ResultType.OK, null);
                page.finish();
            }
        }
    }

    /**
     * Exit order: logs are flushed, multi-CP data is cleared when no login token is stored,
     * third-party launches clear the sa parameter, shared cleanup runs through onExitAppConfirmed,
     * the receiver is removed, the activity finishes, background processes of the package are
     * killed and the process exits.
     */
    @Override
    public void onExitApp() {
        AppLogger.flush();
        AppLogger.release();
        // An empty stored login token, which is also the default when unset, means no user is
        // logged in, so the multi-CP data is cleared.
        if (TextUtils.isEmpty(new MapSharePreference(SharePreferenceName.SharedPreferences).getStringValue("login_token_key", ""))) {
            Ajx3MultiCPSPUtil.clearCpData();
        }
        if (null != intentController && intentController.isFromThird()) {
            //手动清空sa
            NetworkParam.setSa(null);
        }

        onExitAppConfirmed();

        PropertyCollectUtil.getInstance().unregisterReceiver(this);

        super.onBackPressed();
        finish();

        // killBackgroundProcesses targets the app's own package, and System.exit then ends the
        // current process.
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(getPackageName());
        System.exit(0);
    }

    /**
     * Slot IDs: 0 appends to bottom_view, 1 to custom_view, 2 fills setting_view (cleared first by
     * back), and 3 shows top_view as a black strip as tall as the status bar without adding the
     * given view. Any other ID is ignored.
     */
    @Override
    public void addCustomView(int viewID, View view) {
        if (0==viewID){
            bottom_view.addView(view);
        }else if (1==viewID){
            custom_view.addView(view);
        }else if (2==viewID){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setting_view.addView(view,layoutParams);
        }else if (3==viewID){
            int statusBarHeight = ImmersiveStatusBarUtil.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            topView.setLayoutParams(layoutParams);
            topView.setVisibility(View.VISIBLE);
            topView.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void removeCustomView(int viewID) {
        if (0==viewID){
            bottom_view.removeAllViews();
        }else if (1==viewID){
            custom_view.removeAllViews();
        }else if (2==viewID){
            setting_view.removeAllViews();
        }else if (3==viewID){
            // Slot 3 is only hidden; its height stays at the status bar size set by addCustomView.
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared exit cleanup that always returns true. Clearing the handler drops a pending
     * background toast and any delayed intent dispatch; session, app start id and sa are cleared;
     * the driver package also deletes face-scan cache images. The keep-alive service is unbound
     * and stopped only if showNotification bound it.
     */
    @Override
    public boolean onExitAppConfirmed() {
        isActivityCreated = false;
        ToastHelper.cancel();
        mHandler.removeCallbacksAndMessages(null);

        NetworkParam.clearSession();
        NetworkParam.clearAppstartid();
        // 手动清空sa
        NetworkParam.setSa(null);

        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
            FileUtil.clearFaceScanCacheImage();
        }

        LocationSDK.getInstance().release();
        AMapNavi.getInstance(getApplicationContext()).destroy();

        if (mScreenShotListenTools != null) {
            mScreenShotListenTools.stopListen();
            mScreenShotListenTools = null;
        }

        if (mHasKeepAliveServiceConnectionRegistered) {
            unbindService(keepAliveServiceConnection);
            mHasKeepAliveServiceConnectionRegistered = false;
            Intent service = new Intent(this, KeepAliveService.class);
            stopService(service);
        }

        return true;
    }

    /**
     * Only an AbstractBasePage on top can consume keys; its return value decides whether the
     * superclass also sees the event.
     */
    private boolean onKeyDownOver(int keyCode, KeyEvent event) {
        IPageContext pageContext = AMapPageUtil.getPageContext();
        if (null != pageContext) {
            if (pageContext instanceof AbstractBasePage) {
                return ((AbstractBasePage) pageContext).onKeyDown(keyCode, event);
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before init, or when the page does not consume the key, the default Activity handling
        // applies.
        if (mInitted) {
            boolean keyDown = onKeyDownOver(keyCode, event);
            if (keyDown) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void onConfigurationChangedOver(Configuration newConfig) {
        AMapPageUtil.onConfigurationChanged(newConfig);
    }

    /**
     * Configuration changes reach the pages only after init has built the page framework.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mInitted) {
            onConfigurationChangedOver(newConfig);
        }
    }

    /**
     * Prepares the page framework. Fragments already in the FragmentManager, such as ones restored
     * from saved state, are removed so the framework starts empty; the removal commit is
     * asynchronous. Proxies are installed into Settings, the dialog layer uses alert_layout and
     * the MVP context uses fragment_container. It then either runs the multi-CP upgrade or starts
     * the AJX service.
     */
    public void initFragmentContainer() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        List<Fragment> needRemoveFragmentList = fragmentManager.getFragments();
        if (needRemoveFragmentList != null) {
            for (Fragment needRemoveFragment : needRemoveFragmentList) {
                if (needRemoveFragment != null) {
                    fragmentTransaction.remove(needRemoveFragment);
                }
            }
        }
        fragmentTransaction.commit();

        // 设置页面框架所需的代理
        Settings.setLogUploadUtilProxy(new LogUploadUtilProxy());
        Settings.setCatchExceptionUtilProxy(new CatchExceptionUtilProxy());

        Settings.setNodeFragmentLifeCycleCallback(new NodeFragmentLifeCycleCallback());

        Settings.setScreenSettingProxy(new ScreenSettingProxy());

        // 获取ViewLayer ( Fragment 容器 )对象
        FrameLayout layerViewContainer = findViewById(R.id.fragment_container);
        FrameLayout layerDialogViewContainer = findViewById(R.id.alert_layout);

        this.mGlobalDialogViewLayerManager = new GlobalDialogViewLayerManager(layerDialogViewContainer);

        mMvpActivityContext = new MvpActivityContext(this, layerViewContainer,
                MvpHost.class, this.mGlobalDialogViewLayerManager);
        attachMvpActivityContext(mMvpActivityContext);

        // These log lines record each input of the branch condition below, so the log shows why a
        // branch was taken.
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 1 - "+AjxFileUtils.isMultiCP());
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 2 - "+Ajx3MultiCPSPUtil.getLoginCPState(1,this));
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 3 - "+Ajx3MultiCPSPUtil.getInstallState(1,this));
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 4 - "+Ajx3SpUtil.getAppVersion(this));
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 5 - "+AjxFileUtils.checkoutBaseBundleComplete(Ajx3UpgradeManager.getInstance().getBaseDir()));

        //如果是多CP模式
        if (AjxFileUtils.isMultiCP() && Ajx3MultiCPSPUtil.getLoginCPState(2,this)== 1
                && (Ajx3MultiCPSPUtil.getInstallState(2,this) != 0 && Ajx3MultiCPSPUtil.getInstallState(3,this) != Ajx3SpUtil.getAppVersion(this)
                || !AjxFileUtils.checkoutBaseBundleComplete(Ajx3UpgradeManager.getInstance().getBaseDir()))){

            // Reached in multi-CP mode when login CP state 2 equals 1 and either install state 2
            // is non-zero with install state 3 differing from the app version, or the base bundle
            // is incomplete. Example: states 1 and 5 with app version 6 take this path. The mask
            // is hidden, the first onAjxShow keeps the download page open, and the start timing
            // point is skipped.
            offUpDate = true;

            mMaskLayout.setVisibility(View.GONE);
            needCloseDownLoadPage = false;
            LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 6 - Yes Now");
            Ajx3UpgradeManager.getInstance().reCheckUpgrade(null, mMvpActivityContext);

        } else {
            LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer 6 - No Now");
            // Otherwise the AJX service starts with the same path as both arguments; only the
            // passenger package pushes the AJX home page here.
            PropertyCollectUtil.getInstance().saveStartServiceTime(System.currentTimeMillis());
            Ajx.getInstance().startService(LocalRes.AJX_SERVICE_PATH, LocalRes.AJX_SERVICE_PATH);

            // 启动首页
            if(RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_PASSENGER){
                PageBundle pageBundle = new PageBundle();
                pageBundle.putString("url", LocalRes.AJX_HOME_PAGE);
                mMvpActivityContext.startPage(Ajx3Page.class, pageBundle);
            }

        }
        LogRecorder.recordMultiCpAndNativeLog("initFragmentContainer <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

    }

    /**
     * 消息Handler
     */
    static class InnerHandler extends Handler {
        /**
         * Weak reference, so a collected activity makes the handler drop messages instead of
         * touching it.
         */
        private WeakReference<NewMapActivity> mReference;

        private InnerHandler(NewMapActivity activity) {
            this.mReference = new WeakReference<NewMapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == mReference || null == mReference.get()) {
                return;
            }

            switch (msg.what) {

                // The toast shows only if this activity is still the top activity and the
                // "ajx_hijackSave" preference, default true, is on; the text is the app name
                // followed by a fixed suffix.
                case MSG_DELAY_SHOWTOAST:
                    Activity topActivity = AMapAppGlobal.getTopActivity();
                    if (topActivity instanceof NewMapActivity) {

                        MapSharePreference preference = new MapSharePreference(SharePreferenceName.SharedPreferences);
                        boolean isEnabled = preference.getBooleanValue("ajx_hijackSave", true);
                        if (isEnabled) {
                            String name = topActivity.getResources()
                                    .getString(R.string.app_name);
                            ToastHelper.showLongToast(name + "已进入后台");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void solveSchema(Intent intent) {
        // Uses intentController without a null check, so it relies on onActivityCreate having run.
        intentController.innerDispatch(intent);
    }

    @Override
    public boolean isPaused() {
        // Reports mIsPause, which is updated only in onResumeOver and onPauseOver after init.
        return mIsPause;
    }

    @Override
    public SCTXNaviView getMapView() {
        return mMapView;
    }

    /**
     * Cached by onNewIntentOver when no controller exists; dispatchIntent prefers it over a launch
     * intent that has neither data nor action, then clears it.
     */
    private Intent mSchemeIntent = null; // 保存其他应用的请求

    // ajx路由解析
    private IntentController intentController;

    /**
     * Evaluated while the activity object is constructed; onActivityCreate and onDestroyOver both
     * branch on it.
     */
    private boolean isDataFreeLow = MapApplication.isDataFreeSpaceLow();

    // 是否注册了广播接收器
    private boolean mHasRegisterReceiver = false;
    /**
     * Starts false, so before init the screenshot dialog check sees the activity as not paused.
     */
    private boolean mIsPause = false;
    private boolean mIsPaused;
    private AppUpdateModel mAppUpdateModel;

    /**
     * Set by initInner once cloud config is read; gates the patch checker in onResumeOver.
     */
    private boolean mNaviteHotFixCloudControlUpdated = false;

    /**
     * Built in initFragmentContainer on the alert layout and handed to the MVP context.
     */
    private GlobalDialogViewLayerManager mGlobalDialogViewLayerManager;
    /**
     * Created in initFragmentContainer; every page lifecycle call goes through it, so those calls
     * are gated on mInitted.
     */
    private MvpActivityContext mMvpActivityContext;
    private PermissionManager mPermissionManager;
    private Bundle mSavedInstanceState;

    // 存放加载订单初始化的任务
    ArrayList<RouteRequestTask> routeRequestTasks = new ArrayList<>();
    // 地图控件
    private SCTXNaviView mMapView;
    private RelativeLayout mContentView;
    private RelativeLayout sctx_view;
    private RelativeLayout custom_view;
    private RelativeLayout bottom_view;
    private RelativeLayout setting_view;

    /**
     * The map mask and its layout are cleared by onAjxShow once the AJX page has shown.
     */
    private ImageView mMapviewMask;
    private RelativeLayout mMaskLayout;

    private CustomGpsOverlay mCustomGpsOverlay;

    /**
     * 广播接收器
     */
    private BroadcastReceiver bReceiver;
    /**
     * Receives start, resume, pause and stop callbacks; onDestroyOver sets it to null after pages
     * are destroyed.
     */
    private ActivityStateDispatch mActivityStateDispatch;

    /**
     * 从sd卡拷贝so库的线程
     */
    private CopyThread mCopyThread;

    /**
     * Replaces any callback still pending for request code 1.
     */
    @Override
    public void setPermissionRequestListener(PermissionUtil.PermissionRequestCallback callback) {
        this.permissionRequestCallback = callback;
    }

    @Override
    public void setPermissionRequestPageListener(PermissionUtil.PermissionRequestCallback callback) {
        // Replaces any settings-page callback still pending.
        this.permissionRequestPageCallback = callback;
    }

    /**
     * Per-task drive search listener. The constructor links the listener into its task, so
     * cancelRouteSearchTask and showInitDriverRoute can finish the task through it. The drawn
     * overlay is stored on the listener, not the task, so finishTask is what removes it.
     */
    public class RouteSearchModuleTaskListener implements RouteSearch.OnRouteSearchListener {
        private RouteRequestTask mRouteRequestTask;
        private DrivingRouteOverlay mDrivingRouteOverlay;

        RouteSearchModuleTaskListener(RouteRequestTask routeRequestTask) {
            mRouteRequestTask = routeRequestTask;
            mRouteRequestTask.mRouteSearchModuleTaskListener = this;
        }

        /**
         * Flags the task finished and deprecated only when the task list is non-empty, and removes
         * its drawn route if any; a search result arriving afterwards is ignored because of
         * taskFinished.
         */
        void finishTask() {
            if (routeRequestTasks.size() > 0 && null != mRouteRequestTask) {
                mRouteRequestTask.mIsDeprecateded = true;
                mRouteRequestTask.taskFinished = true;
            }
            if (mDrivingRouteOverlay != null) {
                mDrivingRouteOverlay.removeFromMap();
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // The error code is not read; a result counts only if it is non-null and has at least
            // one path, and the task is still open.
            if (mRouteRequestTask != null && !mRouteRequestTask.taskFinished && result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // Only the first returned path is drawn.
                DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                mDrivingRouteOverlay = new DrivingRouteOverlay(
                        mMapView.getMap(), drivePath, mRouteRequestTask.mStartLatLng,
                        mRouteRequestTask.mEndLatLng, mRouteRequestTask.mStartBitmap, mRouteRequestTask.mEndBitmap);
                mDrivingRouteOverlay.addToMap();
                mDrivingRouteOverlay.showStartEndPoint();
                // The map zooms to fit the route inside the task's margins.
                mDrivingRouteOverlay.zoomToSpan(mRouteRequestTask.mMarginLeft, mRouteRequestTask.mMarginTop,
                        mRouteRequestTask.mMarginRight, mRouteRequestTask.mMarginBottom);
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
        }
    }

    /**
     * Finishes every task created before currentTime that has a search listener; marker-only tasks
     * have none and are untouched. Tasks stay in the list until showInitDriverRoute sweeps them.
     * Example: tasks created at 100 and 200 with currentTime 150 finish only the first.
     */
    public void cancelRouteSearchTask(long currentTime) {
        //符合条件的 要全部取消，因为流程是不会执行了
        for (RouteRequestTask routeRequestTask : routeRequestTasks) {
            if (routeRequestTask.mTaskCreateTime < currentTime && routeRequestTask.mRouteSearchModuleTaskListener != null) {
                routeRequestTask.mRouteSearchModuleTaskListener.finishTask();
            }
        }
    }

    /**
     * Needs the map. The new task is added, the latest creation time is found, and older tasks are
     * ended: route tasks through their listener, marker-only tasks by removing their overlay.
     * Deprecated tasks are then swept and the newest task is drawn. Example: an old route task at
     * 100 and a new marker task at 300 finish the first and draw start and end points for the
     * second.
     */
    public void showInitDriverRoute(RouteRequestTask routeRequestTask) {
        if (null == mMapView || null == mMapView.getMap()) {
            return;
        }

        // 地图中添加 且去除已经过时的任务
        routeRequestTasks.add(routeRequestTask);
        RouteRequestTask validCreateTimeRouteRequestTask = null;
        long lastCreateTime = 0;

        // 找到最后新建的任务
        for (RouteRequestTask requestTask : routeRequestTasks) {
            // The maximum starts from 0, so only positive creation times can be picked out.
            lastCreateTime = requestTask.mTaskCreateTime > lastCreateTime ? requestTask.mTaskCreateTime : lastCreateTime;
        }

        for (RouteRequestTask requestTask : routeRequestTasks) {
            if (requestTask.mTaskCreateTime == lastCreateTime) {
                // If several tasks share the latest time, the last one in the list becomes the
                // drawn task and none of them is finished.
                validCreateTimeRouteRequestTask = requestTask;
            } else {
                // 结束较早的任务：显示路线的取消请求，不显示路线的移除覆盖物
                if (requestTask.mIsShowRoute) {
                    if (requestTask.mRouteSearchModuleTaskListener != null) {
                        requestTask.mRouteSearchModuleTaskListener.finishTask();
                    }
                } else {
                    // Older marker-only tasks without an overlay keep their flags and stay in the
                    // list.
                    if (requestTask.mDrivingRouteOverlay != null) {
                        requestTask.mIsDeprecateded = true;
                        requestTask.taskFinished = true;
                        requestTask.mDrivingRouteOverlay.removeFromMap();
                    }
                }
            }
        }

        for (int i = 0; i < routeRequestTasks.size(); i++) {
            RouteRequestTask executingTask = routeRequestTasks.get(i);
            if (executingTask.mIsDeprecateded) {
                routeRequestTasks.remove(executingTask);
            }
        }

        if (validCreateTimeRouteRequestTask != null) {
            if (!validCreateTimeRouteRequestTask.mIsShowRoute) {
                // 不显式路线
                validCreateTimeRouteRequestTask.mDrivingRouteOverlay = new DrivingRouteOverlay(
                        mMapView.getMap(), null, validCreateTimeRouteRequestTask.mStartLatLng,
                        validCreateTimeRouteRequestTask.mEndLatLng, validCreateTimeRouteRequestTask.mStartBitmap,
                        validCreateTimeRouteRequestTask.mEndBitmap);
                // Without a route only start and end markers are shown, with a zoom that does not
                // use route bounds.
                validCreateTimeRouteRequestTask.mDrivingRouteOverlay.showStartEndPoint();
                validCreateTimeRouteRequestTask.mDrivingRouteOverlay.zoomToSpanWithoutBounds(
                        validCreateTimeRouteRequestTask.mMarginLeft,
                        validCreateTimeRouteRequestTask.mMarginTop,
                        validCreateTimeRouteRequestTask.mMarginRight,
                        validCreateTimeRouteRequestTask.mMarginBottom);
            } else {

                // 显示路线时异步请求驾车路线
                RouteSearchModuleTaskListener routeSearchModuleTaskListener = new RouteSearchModuleTaskListener(
                        validCreateTimeRouteRequestTask);

                // The search uses the application context, and its callbacks arrive at the new
                // listener, which draws the route if the task is still current.
                RouteSearch routeSearch = new RouteSearch(AMapAppGlobal.getApplication());
                routeSearch.setRouteSearchListener(routeSearchModuleTaskListener);

                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(
                        validCreateTimeRouteRequestTask.mStartLatLng.latitude,
                        validCreateTimeRouteRequestTask.mStartLatLng.longitude),
                        new LatLonPoint(validCreateTimeRouteRequestTask.mEndLatLng.latitude,
                                validCreateTimeRouteRequestTask.mEndLatLng.longitude));
                // Drive query with mode argument 1, no waypoints, no avoid areas and an empty
                // avoid-road string; start and end are converted from the task's LatLng values.
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                        1, null, null, "");
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
            }
        }
    }

    // 从最近任务启动时清除intent中的数据
    private void judgeFromHistory(Intent intent) {
        // A launch from recents clears data, action and extras so an old scheme is not replayed.
        if (null != intent && Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                == (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            // The bit test is true only when FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set, whatever
            // other flags exist. The intent is changed in place and its action becomes an empty
            // string rather than null, so dispatchIntent later sees a non-null action and keeps
            // this intent instead of a cached scheme intent.
            intent.setData(null);
            intent.setAction("");
            intent.replaceExtras(new Bundle());
        }
    }

    /**
     * Results go to mPermissionManager when one is set. For request code 1 the permission counts
     * as granted only when no result is denied; for example a granted camera result with a denied
     * location result gives false. Empty arrays also give true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (null != mPermissionManager) {
            mPermissionManager.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }

        if (requestCode == 1) {

            List<String> unGrantList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    //authority is granted do nothing
                } else {
                    unGrantList.add(permissions[i]);
                }
            }
            boolean hasPermission = unGrantList.size() <= 0;
            if (null != this.permissionRequestCallback) {
                // Copied and cleared before the call, so a callback that registers a new listener
                // is not overwritten afterwards.
                final PermissionUtil.PermissionRequestCallback requestCallback = this.permissionRequestCallback;
                this.permissionRequestCallback = null;
                requestCallback.callback(hasPermission);
            }


        }
    }

    /**
     * 检测GPS是否处于打开状态
     */
    private void checkGpsOps() {
        if (!Utils.getGpsStatus(getApplication())) {
            return;
        }
        isFisrtStartApp(); // 冷启动判定
    }

    /**
     * 冷启动判定，目前固定返回false
     */
    private boolean isFisrtStartApp() {
        return false;
    }

    /**
     * 广播注册
     */
    private void registerBroadcast() {
        // mHasRegisterReceiver makes repeated calls register the receiver only once.
        if (!mHasRegisterReceiver) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_SCREEN_OFF);
            iFilter.addAction(Intent.ACTION_SCREEN_ON);
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(bReceiver, iFilter);
            mHasRegisterReceiver = true;
        }
    }

    /**
     * 广播解绑
     */
    private void unregisterBroadcast() {
        // Unregisters only when registered, which avoids the IllegalArgumentException that
        // unregisterReceiver throws for an unknown receiver.
        if (mHasRegisterReceiver) {
            unregisterReceiver(bReceiver);
        }
        mHasRegisterReceiver = false;
    }

    /**
     * True only for the driver package; the screen-off branch of the receiver uses it to keep
     * location running.
     */
    private boolean isLocateBackGround() {
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {

            return true;
        }
        return false;
    }

    /**
     * The page framework in Settings reaches logging, exception printing, navigation history and
     * screen rules only through these proxies; each one forwards to a single utility.
     */
    static class LogUploadUtilProxy implements Settings.ILogUploadUtilProxy {
        @Override
        public void recordTime(String title, String item1, String item2) {
            LogUploadUtil.recordTime(title, item1, item2);
        }
    }

    static class CatchExceptionUtilProxy implements Settings.ICatchExceptionUtilProxy {
        @Override
        public void normalPrintStackTrace(Throwable ex) {
            CatchExceptionUtil.normalPrintStackTrace(ex);
        }
    }

    /**
     * Each resumed page that is also an IPageContext is recorded in navigation history.
     */
    static class NodeFragmentLifeCycleCallback implements Settings.INodeFragmentLifeCycleCallback {
        @Override
        public void onResume(Page pageContext) {

            if (pageContext instanceof IPageContext) {
                NavHistoryHelper.FragmentNav((IPageContext) pageContext);
            }
        }
    }

    static class ScreenSettingProxy implements Settings.IScreenSettingProxy {
        @Override
        public boolean isKeepScreenOn() {
            // Pages are never asked to keep the screen on, while forced portrait follows
            // NormalUtil.
            return false;
        }

        @Override
        public boolean isForcePortrait() {
            return NormalUtil.isForcePortrait();
        }
    }

    /**
     * Destroy order: logs flushed, AJX torn down, GPS overlay detached, static flag reset, handler
     * cleared, map destroyed, upgrades cancelled (CP too in multi-CP mode) and the lifecycle
     * listener removed. When storage was low it returns early; otherwise update model, start task,
     * pages and the AJX service are shut down and the process exits.
     */
    private void onDestroyOver() {
        AppLogger.flush();
        AppLogger.release();

        AjxInit.destroy();
        if (null != mCustomGpsOverlay) {
            LocationSDK.getInstance().removeLocationChangedListener(mCustomGpsOverlay);
            mCustomGpsOverlay.onDestroy();
        }

        // 主页销毁的时候
        isActivityCreated = false;

        mHandler.removeCallbacksAndMessages(null);

        if (mMapView != null) {
            mMapView.onDestroy();
        }

        Ajx3UpgradeManager.getInstance().cancel();
        if (AjxFileUtils.isMultiCP()) {
            Ajx3UpgradeManager.getInstance().cancelCP();
        }

        /**
         * 移除Activity生命周期回调
         */
        removeFrontAndBackListenerIfExist();

        if (isDataFreeLow) {
            return;
        }

        mAppUpdateModel.onDestory();

        StartProcessManager.getInstance().startProcessActivityDestroyTask();

        mMvpActivityContext.getPages().callDestroy();
        mActivityStateDispatch = null;

        Ajx.getInstance().stopService(LocalRes.AJX_SERVICE_PATH);

        // The process ends here, so nothing after onDestroyOver in onActivityDestroy runs in this
        // case.
        System.exit(0);
    }

    /**
     * onDestroy钩子
     */
    @Override
    protected void onActivityDestroy() {
        // Outside crash repair the process always ends here, even when init never ran.
        if (!mCleanHelper.mNeedRepair) {
            if (mInitted) {
                onDestroyOver();
            }

            DailyPerfAppInitTimeRecorder.reset();

            if (mPermissionManager != null) {
                mPermissionManager.onActivityDestroy();
            }

            System.exit(0);
        }
    }

    /**
     * Delay before the launch intent is dispatched, in milliseconds.
     */
    private static final int DELAY_TIME_DISPATCH_INTENT = 150; // ms

    /**
     * On connection the bound service is told to show its notification on the ROUTE_CAR channel,
     * using the app name in place of "XXXX" in the title; the cast requires the service's own
     * in-process binder.
     */
    class KeepAliveServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            KeepAliveService service = ((KeepAliveService.MyBinder) iBinder).getService();
            service.updateBackStageInfo(NotificationChannelIds.ROUTE_CAR, R.drawable.v3_icon,
                    getResources().getString(R.string.autonavi_app_name_in_route).replace("XXXX", AppIdUtil.getAppName()),
                    getResources().getString(R.string.app_running));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    private final KeepAliveServiceConnection keepAliveServiceConnection = new KeepAliveServiceConnection();

    /**
     * Chooses the cached mSchemeIntent when the launch intent is null or has neither data nor
     * action, otherwise the launch intent. After 150 ms, unless finishing, a non-null intent goes
     * to innerDispatch and is also saved in offLineIntent when no page is on screen; a null one
     * goes to outerDispatch. The cache is then cleared.
     */
    private void dispatchIntent() {

        if (intentController == null) {
            return;
        }

        final Intent defaultIntent = getIntent();
        // 启动intent没有数据时使用缓存的scheme intent
        final Intent intent = (mSchemeIntent != null && (defaultIntent == null || (defaultIntent.getData() == null && defaultIntent.getAction() == null))) ? mSchemeIntent : defaultIntent;

        // 延迟分发intent
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (intent != null) {
                        if (AMapPageUtil.getPageContext() == null) {
                            // 页面尚未展示时保存这个intent
                            offLineIntent = intent;
                        }
                        intentController.innerDispatch(intent);
                    } else {
                        intentController.outerDispatch(intent);
                    }
                    mSchemeIntent = null;
                }
            }
        }, DELAY_TIME_DISPATCH_INTENT);
    }

    /**
     * 启动补丁检测任务
     */
    private void startPatchChecker() {
        // Logged before each start; onResumeOver can call this on every resume while the hot-fix
        // flags are on.
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("startPatchChecker");
        AjxInit.recordLogs(logMsg.toString());
        TinkerUpdateChecker.getInstance(this).start();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    /**
     * Holds the last intent dispatched while no page was on screen.
     */
    private Intent offLineIntent = null;

    /**
     * isIgnoringBatteryOptimizations needs API 23, hence the annotation; a missing PowerManager
     * gives false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isInWhiteList(Activity activity) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        boolean res = false;
        if (pm != null) {
            res = pm.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return res;
    }

    /**
     * Stores the callback first so the 10086 result can answer it; a second call replaces a
     * pending one. If the system screen cannot be launched the callback receives false at once and
     * is cleared. The result returns to the activity passed in.
     */
    public void requestJoinWhiteList(Activity activity, @Nullable JsFunctionCallback whiteListJsFunctionCallback) {
        mWhitelistJsFunctionCallback = whiteListJsFunctionCallback;
        try {
            //请求加入电池优化白名单
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10086);
        } catch (Exception e) {
            StringBuilder logMsg = new StringBuilder();
            logMsg.append("e:").append(e.toString());
            e.printStackTrace();
            if (null != mWhitelistJsFunctionCallback) {
                mWhitelistJsFunctionCallback.callback(false);
            }
            mWhitelistJsFunctionCallback = null;
        }
    }

    /**
     * On run, copies native libraries through DebugFileUtils while isAlreadyStart is true. An
     * IOException or empty message ends silently; otherwise a dialog on the UI thread offers a
     * restart.
     */
    class CopyThread extends Thread {

        public boolean isAlreadyStart = false;

        private CopyThread() {
        }

        @Override
        public void run() {
            isAlreadyStart = true;

            String copiedLibsMessage = null;
            try {
                copiedLibsMessage = DebugFileUtils.copyLibsFromSdcardToApppkg();
            } catch (IOException e) {
                e.printStackTrace();
            }

            isAlreadyStart = false;
            if (TextUtils.isEmpty(copiedLibsMessage)) {
                return;
            }
            final String tips = copiedLibsMessage;
            NewMapActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewMapActivity.this);
                    builder.setTitle(".So update ");
                    builder.setPositiveButton("重启加载新库", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restart: SplashActivity is scheduled through AlarmManager one second
                            // ahead with FLAG_CANCEL_CURRENT replacing any earlier pending intent,
                            // then the current process is killed so the new libraries load.
                            Intent i = new Intent(MapApplication.getContext(),
                                    SplashActivity.class);
                            PendingIntent restartIntent = PendingIntent.getActivity(MapApplication.getContext(),
                                    0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager mgr = (AlarmManager) MapApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                            if (mgr != null) {
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setMessage(tips);
                    try {
                        // Showing can fail, for example when the window is no longer usable; the
                        // exception is logged instead of thrown.
                        builder.show();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
        }
    }


    /**
     * Write-settings permission callback. Granted: it runs init or replays onAjxShow. Rejected
     * before init: a dialog with the tip text, "XXXX" replaced by the app name, offers to ask
     * again with this same callback, so the loop repeats until granted or cancelled; cancel ends
     * the app.
     */
    PermissionUtil.PermissionRequestCallback mInitRequestWrittingCallback = new PermissionUtil.PermissionRequestCallback() {
        @Override
        protected void run() {
            if (!mInitted) {
                init();
            } else {
                if (mHasAjxShow) {
                    onAjxShow();
                }
            }
        }

        @Override
        protected void reject() {
            if (!mInitted) {
                Runnable actionRun = new Runnable() {
                    @Override
                    public void run() {
                        PermissionUtil.checkWritingPermission(NewMapActivity.this, mInitRequestWrittingCallback);
                    }
                };
                String appName = AppIdUtil.getAppName();
                String permissionMsg = (ResUtil.getString(R.string.permission_tip_write_settings2) + "," + ResUtil.getString(R.string.permission_dialog_tip)).replace("XXXX", appName);
                showMessageOKCancel(permissionMsg, actionRun, defaultCancelRun);
            }
        }
    };

    /**
     * Cancel path of the permission dialog: the activity finishes and the process is killed.
     */
    private Runnable defaultCancelRun = new Runnable() {
        @Override
        public void run() {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * Created with the activity object, so onActivityCreate and every hook can check it before
     * init.
     */
    private CrashCleanHelper mCleanHelper = new CrashCleanHelper(this);

    /**
     * Non-cancelable, so only the buttons close it; each button dismisses first, then runs its
     * runnable if non-null. A failure to show is printed and no dialog appears.
     */
    private void showMessageOKCancel(String message, final Runnable sureRun, final Runnable cancleRun) {
        AlertDialogCompat alertDialog = new AlertDialogCompat(this);
        alertDialog.setTitle(message);
        alertDialog.setPositiveButton(R.string.sure, new AlertDialogCompatInterface.OnClickListener() {
            @Override
            public void onClick(AlertDialogCompat dialog, int which) {
                dialog.dismiss();
                if (sureRun != null) {
                    sureRun.run();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new AlertDialogCompatInterface.OnClickListener() {
            @Override
            public void onClick(AlertDialogCompat dialog, int which) {
                dialog.dismiss();
                if (cancleRun != null) {
                    cancleRun.run();
                }
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addStatusbarView(View view, LinearLayout.LayoutParams lp) {
        // top_view, shared with addCustomView slot 3, gets the child and status bar height,
        // becomes visible and the window turns fullscreen; a null view or layout params does
        // nothing.
        int height = ScreenUtil.getStatusBarHeight(this);
        LinearLayout v = findViewById(R.id.top_view);
        if (null != view && null != lp) {
            v.addView(view, lp);
            v.getLayoutParams().height = height;
            v.setVisibility(View.VISIBLE);

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean haveStatusbarView() {
        LinearLayout v = findViewById(R.id.top_view);
        // True only when the strip both has children and is visible, so slot 3 of addCustomView
        // alone, with no children, reports false.
        if (null != v && v.getChildCount() > 0 && View.VISIBLE == v.getVisibility()) {
            return true;
        }
        return false;
    }

    @Override
    public void removeStatusbarView() {
        LinearLayout v = findViewById(R.id.top_view);
        View fragmentLayout = findViewById(R.id.fragment_container);
        // Runs only once the map view exists, which is after init; it clears the strip's children,
        // hides it and leaves fullscreen.
        if (null != v && null != fragmentLayout && mMapView != null) {
            v.removeAllViews();
            v.setVisibility(View.GONE);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
