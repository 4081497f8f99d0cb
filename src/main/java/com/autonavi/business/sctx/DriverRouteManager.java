/*
 * Drives the driver-side route display and in-app navigation for one order on top of the SDK route
 * manager (com.amap.sctx.DriverRouteManager) and AMapNavi. Order-state codes, from the constructor
 * or from setOrderState's JSON, pass through onAjxOrderStateChange, which maps them to SDK states
 * 1 to 4 and runs the pickup, waiting, service or completion handler. SDK and navi callbacks flow
 * back out as JSON strings through JsFunctionCallback fields or as NaviAjxListenerManager events.
 * Voice prompts are filtered per order through the mStartNaviSound and mFirstNaviTTS maps so that
 * start and ready prompts play once, and car-pool sub-orders become waypoints and custom markers
 * with managed z-indexes. destroy must come last: it releases the SDK objects and sets
 * mHasDestroy, which several callbacks check before reaching the script layer.
 */
package com.autonavi.business.sctx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXNaviViewListener;
import com.amap.sctx.SCTXNaviViewOptions;
import com.amap.sctx.WayPointInfo;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.ae.guide.model.NaviCongestionInfo;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.IAjxActivity;
import com.autonavi.business.ajx3.network.NetRequest;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.ajx3.utils.AjxFileUtils;
import com.autonavi.business.ajx3.views.AmapAjxView;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.tts.PlaySoundUtils;
import com.autonavi.business.wing.AppLifecycleHandler;
import com.autonavi.common.json.JsonUtil;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.location.LocationSDK;
import com.autonavi.foundation.network.util.NetworkReachability;
import com.autonavi.foundation.utils.ApplicationUtil;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.foundation.utils.PropertyCollectUtil;
import com.autonavi.foundation.utils.ResUtil;
import com.autonavi.foundation.utils.ToastHelper;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.PathUtils;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.autonavi.minimap.common.R;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ag;

/**
 * 司机端路线管理类
 */
public class DriverRouteManager extends AbstractBaseOrderStateChangeListener {

    /**
     * Navigation instance obtained in the constructor. The parallel-road and navi listeners are
     * both registered on it, and destroy removes them, destroys it and sets it to null, which is
     * why later uses check it for null first.
     */
    private AMapNavi mAMapNavi;
    private Poi mPickUpPosition = null;//起点位置
    private Poi mEndPosition = null;//终点位置
    private ParallelRoadListener mParallelRoadListener = null;
    /**
     * SDK-side order state written by the lifecycle handlers: 1 pickup, 2 waiting for the
     * passenger, 3 in service, 4 complete. It starts at 0, which onRoutePreview treats as preview
     * mode and isDriving treats as not driving.
     */
    private int mSdkOrderState = 0;
    /**
     * When navi mode is off, onGetNavigationText plays a prompt only while this is true. It is set
     * through isPlaySound(boolean) and reset to false on waiting, on service start, when
     * navigation starts and when a via point changes.
     */
    private boolean isPlaySound = false;
    private boolean isCancelOrder = false; //是否点击了取消订单按钮
    private String mLastOrderViaJsonStr = null;// 记录上一个途经点，如果相同就重新上传路线
    /**
     * Keyed by order id: once an entry exists, the start prompt counts as handled for that order
     * and later texts are no longer given the start prefix. Entries are cleared on state 55000 and
     * when a via point changes.
     */
    private HashMap<String, String> mStartNaviSound = new HashMap<>();// 记录开始导航语音
    /**
     * Keyed by order id: holds the first start or ready prompt. Outside navi mode the prompt is
     * parked here so that onEnterNaviPage can replay it once. In navi mode, an existing entry
     * blocks a repeat of the same kind of prompt.
     */
    private HashMap<String, String> mFirstNaviTTS = new HashMap<>();// 记录首次导航语音，防止重复播放
    /**
     * Set after onEnterNaviPage has replayed a stored prompt, and reset only by setOrderVia.
     * onGetNavigationText reads it to drop a second ready prompt.
     */
    private boolean mHasPlayReadySound = false; //标识是否播放过准备出发的语音
    /**
     * doReCalculateRoute clears this flag, but only when it actually issues a recalculation.
     */
    private boolean mHasCountDownNetwork = false;//无网络倒计时标识，用于网络恢复后重算路线
    private boolean mHasDestroy = false;
    private boolean mIsNaviQuietMode = false;// 静音模式
    /**
     * Set true or false by the MyNaviListener route results and cleared on every accepted
     * order-state change. doStartNavi, resumeNavi and doReCalculateRoute read it to decide whether
     * a route must be planned again.
     */
    private boolean mIsRouteCalcSuccess = false; //上一次导航路线是否计算成功
    /**
     * Last remaining distance and time reported by onNaviInfoUpdate. They are kept so that
     * setAjxOrderStatusCallback can push them to a callback registered later.
     */
    private float mLastRemainingDistance = 0;
    private long mLastEstimatedTime = 0;
    /**
     * Last code accepted by onAjxOrderStateChange. It starts at 0, so a code that repeats the last
     * one is ignored, and so is an initial code of 0.
     */
    private int mLastOrderState;

    private JsFunctionCallback mCommonJsCallback;
    private JsFunctionCallback mOrderStatusJsFunctionCallback;
    private JsFunctionCallback mNaviParallelRoadCallback;
    private com.autonavi.common.Callback setIsNotNeedShowProtocolCallback;
    private JsFunctionCallback mGpsWeakCallback;
    private JsFunctionCallback mDriverNaviInfoCallback;
    private JsFunctionCallback mViaEtaJsCallback; //途经点ETA回调
    private String jsonData; //页面 json 参数
    private JsFunctionCallback mCalculateNaviRouteJsCallback;
    /**
     * Set by the first prompt that receives the safety TTS text and also by onEnterNaviPage. It is
     * never cleared in this class, so the safety text is added to at most one prompt for the life
     * of the manager.
     */
    private boolean fristTTS = false;
    /**
     * Set by setOrderVia. When the navi view later leaves mode 0 for a mode other than 1, this
     * flag makes it reapply options through initSCTXConfig(1) instead of removing the custom
     * views, and the flag is then cleared.
     */
    private boolean changeRoute = false;

    public static final String ONLINE_NAVI_DISCLAIMER_INFO = "agree_navi_declare";
    public static final String SP_NAVI_DISCLAIMER_CONFIG = "agree_navi_declare_info";

    /**
     * Via markers created by addMarker for car-pool sub-orders. Every path that replaces or drops
     * them hides, removes and destroys each marker before clearing the list.
     */
    List<Marker> mMarkerList;
    /**
     * Built by updateSubOrder from the sub-orders and handed to the SDK route manager. It is null
     * when a passengersWay array yields no usable entries.
     */
    List<WayPointInfo> mWayPointInfos;
    private static final String VIA_MARKER_FLAG = "passengerVia";
    /**
     * Order-state codes whose route path has already been uploaded, so that needUploadRoutePath
     * allows one upload per state. uploadRouteByLog creates the list lazily. The entries are
     * Integer objects, which is why setOrderVia casts before calling remove.
     */
    private List<Integer> mUploadRouteRecord;//记录已上传路线的订单状态

    private View viewSet;
    private IAjxContext iAjxContext;

    /**
     * Handed to the SDK route manager in the constructor, then detached and nulled in destroy.
     */
    private AMap.InfoWindowAdapter mInfoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Receives route events from the SDK route manager and turns them into script-layer output:
     * via-point ETA, arrival events, failure and error reports, and the restriction details of a
     * freshly planned route.
     */
    private com.amap.sctx.DriverRouteManager.DriverRouteCallback mDriverRouteCallback = new com.amap.sctx.DriverRouteManager.DriverRouteCallback() {
        int defaultRouteStatusChangeTimes = 0;

        @Override
        public void onRouteStatusChange(float distance, long time, float remindDistance, long remindTime) {
            new StringBuilder("DriverRouteCallback.onRouteStatusChange：distance ").append(distance).append(" time ").append(time).append("   remainingDistance:").append(remindDistance).append(" estimatedTime:").append(remindTime)
                    .append(" mOrderStatusJsFunctionCallback ").append(mOrderStatusJsFunctionCallback);

            // Only the via-point ETA callback receives this update, and it is given the remaining
            // distance and time (the last two arguments), not the first two.
            if (mViaEtaJsCallback != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderId", getOrderId());
                    jsonObject.put("remainingDistance", remindDistance);
                    jsonObject.put("estimatedTime", remindTime);
                    mViaEtaJsCallback.callback(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onArriveWayPoint(WayPointInfo wayPointInfo) {
            // The waypoint's user id is sent as subOrderId alongside the parent order id, so the
            // script side can tell which car-pool passenger's point was reached.
            Map<String, String> map = new HashMap<>();
            map.put("action", "DriverRouteCallback.onArriveWayPoint");
            map.put("lat", wayPointInfo.getPosition().latitude + "");
            map.put("lon", wayPointInfo.getPosition().longitude + "");
            map.put("orderId", wayPointInfo.getUserId());
            ag.a("sdk", "sdk_callback", map);

            HashMap<String, String> ajxMsg = new HashMap<String, String>();
            ajxMsg.put("orderId", getOrderId());
            ajxMsg.put("subOrderId", wayPointInfo.getUserId());

            NaviAjxListenerManager.getInstance().invokeAjxCallback("onArrivedWayPoint", ajxMsg);
        }

        @Override
        public void onArrivePickUpPosition() {
            // Reaching the pickup point raises the same onArriveDestination script event as the
            // destination callback below, with no payload.
            Map<String, String> map = new HashMap<>();
            map.put("action", "DriverRouteCallback.onArrivePickUpPosition");
            map.put("orderId", getOrderId());

            ag.a("sdk", "sdk_callback", map);

            NaviAjxListenerManager.getInstance().invokeAjxCallback("onArriveDestination", null);
        }

        @Override
        public void onArriveDestination() {
            Map<String, String> map = new HashMap<>();
            map.put("action", "DriverRouteCallback.onArriveDestination");
            map.put("orderId", getOrderId());
            ag.a("sdk", "sdk_callback", map);
            NaviAjxListenerManager.getInstance().invokeAjxCallback("onArriveDestination", null);
        }

        @Override
        public void onCalculateRouteFailure() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", getOrderId());
                ag.a("sdk", "sdk_calc_route_fail", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int what, String extra) {

            // A zero code is ignored. Any other code is passed on with its message and the order
            // id.
            if (what != 0) {
                Map<String, String> map = new HashMap<>();
                map.put("action", "DriverRouteCallback.onError");
                map.put("value", String.valueOf(what));
                map.put("msg", extra);
                map.put("orderId", getOrderId());
                ag.a("sdk", "sdk_callback", map);
            }

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            // path_start and path_end are "lon,lat" strings built from the first and last route
            // coordinates, each rounded half-up to 7 decimals; for example, a longitude of
            // 116.397481234 becomes 116.3974812.
            try {
                //规划路线成功
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", getOrderId());

                if (mAMapNavi != null) {
                    List<NaviLatLng> coordList = mAMapNavi.getNaviPath().getCoordList();
                    NaviLatLng naviLatLng = coordList.get(0);
                    jsonObject.put("path_start", new BigDecimal(naviLatLng.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue() + "," + new BigDecimal(naviLatLng.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue());
                    NaviLatLng endLatLng = coordList.get(coordList.size() - 1);
                    jsonObject.put("path_end", new BigDecimal(endLatLng.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue() + "," + new BigDecimal(endLatLng.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
                ag.a("sdk", "sdk_calc_route_success", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After the report, the route is uploaded once per qualifying order state. Then, if a
            // driver-navi callback is registered, the restriction, forbidden-road and limit
            // details of the planned path are sent as a callbackType "1" message.
            if (mAMapNavi != null) {
                AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                if (needUploadRoutePath()) {
                    uploadRouteByLog(naviPath);
                }
                if (mDriverNaviInfoCallback != null) {
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject data = new JSONObject();
                        AMapRestrictionInfo amapRestrictionInfo = naviPath.getRestrictionInfo();
                        if (amapRestrictionInfo != null) {
                            JSONObject jsonRestrictionInfo = new JSONObject();
                            jsonRestrictionInfo.put("titleType", amapRestrictionInfo.getTitleType());
                            jsonRestrictionInfo.put("title", amapRestrictionInfo.getRestrictionTitle());
                            jsonRestrictionInfo.put("tips", amapRestrictionInfo.getRestrictionDesc());
                            // cityCode is always sent as an empty string.
                            jsonRestrictionInfo.put("cityCode", "");
                            data.put("restrictionInfo", jsonRestrictionInfo);
                        }
                        // forbiddenInfos and trafficIncidentInfos are added to data only when
                        // their lists are non-empty, so the script side must treat a missing key
                        // as no entries.
                        JSONArray jsonArrForbiddenInfos = new JSONArray();
                        List<AMapNaviForbiddenInfo> amapNaviForbiddenInfoList = naviPath.getForbiddenInfos();
                        if (amapNaviForbiddenInfoList != null && amapNaviForbiddenInfoList.size() > 0) {
                            for (AMapNaviForbiddenInfo amapNaviForbiddenInfo : amapNaviForbiddenInfoList) {
                                JSONObject item = new JSONObject();
                                item.put("type", amapNaviForbiddenInfo.forbiddenType);
                                item.put("vehicleType", amapNaviForbiddenInfo.carType);
                                item.put("vehicleTypeDesc", amapNaviForbiddenInfo.carTypeDesc);
                                item.put("lon", amapNaviForbiddenInfo.longitude);
                                item.put("lat", amapNaviForbiddenInfo.latitude);
                                item.put("timeDescription", amapNaviForbiddenInfo.forbiddenTime);
                                item.put("roadName", amapNaviForbiddenInfo.roadName);
                                jsonArrForbiddenInfos.put(item);
                            }
                            data.put("forbiddenInfos", jsonArrForbiddenInfos);
                        }
                        JSONArray jsonArrLimitInfo = new JSONArray();
                        List<AMapNaviLimitInfo> amapNaviLimitInfoList = naviPath.getLimitInfos();
                        if (amapNaviLimitInfoList != null && amapNaviLimitInfoList.size() > 0) {
                            for (AMapNaviLimitInfo amapNaviLimitInfo : amapNaviLimitInfoList) {
                                JSONObject item = new JSONObject();
                                item.put("titleType", amapNaviLimitInfo.type);
                                item.put("lon", amapNaviLimitInfo.longitude);
                                item.put("lat", amapNaviLimitInfo.latitude);
                                item.put("title", amapNaviLimitInfo.currentRoadName);
                                jsonArrLimitInfo.put(item);
                            }
                            data.put("trafficIncidentInfos", jsonArrLimitInfo);
                        }
                        json.put("callbackType", "1"); // 1 回调 2通告
                        json.put("data", data);
                        try {
                            JSONObject logJson = new JSONObject();
                            logJson.put("orderId", getOrderId());
                            logJson.put("msg", "callbackJs");
                            ag.a("sdk", "sdk_calc_route_success", logJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new StringBuilder("DriverRouteManager onCalculateRouteSuccess:").append(json.toString());
                        mDriverNaviInfoCallback.callback(json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public boolean onSelectRoute(List<NaviPathInfo> list) {
            return false;
        }

    };

    /**
     * Z-index counters for markers. resetAllZIndex restores the initial values before sub-order
     * markers are rebuilt, and generateZIndex advances the start/end counter on each "startEnd"
     * request.
     */
    private int currentPassengerZIndex = 151; //乘客点最小 zIndex 是151
    private int currentStartEndZIndex = 201; //起点终点最小zIndex是201
    private final int initialPassengerZIndex = 151;
    private final int initialStartEndZIndex = 201;
    /**
     * Registered on AMapNavi in the constructor. It relays init, start, voice text, arrival,
     * route-result, route-notice and GPS-strength events to the script layer, skipping script
     * callbacks once mHasDestroy is set. Most of its methods are empty.
     */
    private MyNaviListener mMyNaviListener = new MyNaviListener() {
        @Override
        public void onInitNaviFailure() {
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onInitNaviFailure");
            map.put("orderId", getOrderId());
            ag.a("sdk", "sdk_callback", map);

            // The failure is reported even after destroy, but the script event fires only before
            // it.
            if (!mHasDestroy) {
                NaviAjxListenerManager.getInstance().invokeAjxCallback("onInitNaviFailure", null);
            }

        }

        @Override
        public void onInitNaviSuccess() {
            if (!mHasDestroy) {
                NaviAjxListenerManager.getInstance().invokeAjxCallback("onInitNaviSuccess", null);
            }
        }

        @Override
        public void onStartNavi(int i) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onStartNavi");
            map.put("orderId", getOrderId());
            ag.a("sdk", "sdk_callback", map);

            if (!mHasDestroy) {
                NaviAjxListenerManager.getInstance().invokeAjxCallback("onStartNavi", null);
            }
        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            new StringBuilder("onLocationChange ").append(aMapNaviLocation);
        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onGetNavigationText(String s) {
            // Decides whether, and in what form, a navigation text is spoken. In navi mode, the
            // first text for an order is either a start or ready prompt, which is recorded and
            // played once, or any other text, which gets the start phrase as a prefix. Outside
            // navi mode, a text plays only while isPlaySound is true; otherwise start and ready
            // prompts are parked in mFirstNaviTTS for onEnterNaviPage to replay.
            Map log = new HashMap<>();
            log.put("action", "MyNaviListener.onGetNavigationText before");
            log.put("orderId", getOrderId());
            log.put("soundStr", s);
            log.put("isInNavi", isInNavi() + "");
            log.put("isPlaySound", isPlaySound + "");
            log.put("hasDestroy", mHasDestroy + "");
            log.put("isNaviQuietMode", mIsNaviQuietMode + "");
            log.put("DriverRouteManager", mDriverRouteManager.hashCode() + "");
            ag.a("sdk", "sdk_playTTS", log);
            // The lines above run even after destroy. From here on, nothing plays once mHasDestroy
            // is set.
            if (mHasDestroy) {
                return;
            }

            // 检查设置中是否需要静音模式，3 为静音
            if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("playsound", "").equals("3")) {
                // Quiet mode is re-read from the preference on every text and pushed into
                // NaviSetManager, so a settings change takes effect from the next prompt.
                NaviSetManager.getInstance(mContext).setmIsNaviQuietMode(true);
            } else {
                NaviSetManager.getInstance(mContext).setmIsNaviQuietMode(false);

            }
            if (!NaviSetManager.getInstance(mContext).ismIsNaviQuietMode()) {
                String sound;
                if (isInNavi()) {
                    // This is the first handled text for the order. A repeated start or ready
                    // prompt is dropped. A ready prompt is recorded and dropped if onEnterNaviPage
                    // already played one. A start prompt is recorded as the start marker.
                    if (mStartNaviSound.get(getOrderId()) == null) {
                        if (s.contains("开始导航") || s.contains("准备出发")) {
                            if (mFirstNaviTTS.containsKey(getOrderId())) {
                                //已经播放过，禁止重复播放
                                return;
                            }
                            if (s.contains("准备出发")) {
                                mFirstNaviTTS.put(getOrderId(), s);
                                if (mHasPlayReadySound) {
                                    return;
                                }
                            } else if (s.contains("开始导航")) {
                                mStartNaviSound.put(getOrderId(), s);
                            }

                        } else {
                            // Any other first text counts as the start: the marker is set and the
                            // text T becomes "开始导航," followed by T.
                            mStartNaviSound.put(getOrderId(), "开始导航");
                            s = "开始导航," + s;
                        }
                    } else {
                        // Once the start marker exists, a later ready prompt is dropped if one was
                        // already played or stored. A later start prompt only refreshes the
                        // marker.
                        if (s.contains("准备出发")) {
                            if (mHasPlayReadySound || mFirstNaviTTS.containsKey(getOrderId())) {
                                //已经播放过，禁止重复播放
                                return;
                            }
                            mFirstNaviTTS.put(getOrderId(), s);
                        } else if (s.contains("开始导航")) {
                            mStartNaviSound.put(getOrderId(), s);
                        }
                    }

                    // The first prompt to reach this point clears the sound queue, so earlier
                    // queued audio does not play ahead of it. onEnterNaviPage also sets
                    // playNaviTTS when it plays its replay.
                    if (!playNaviTTS) {
                        PlaySoundUtils.getInstance().clear();
                        playNaviTTS = true;
                    }

                    // Every occurrence of the start phrase is removed from the spoken text. The
                    // maps keep the text as it was recorded.
                    sound = s.replace("开始导航", "");
                    // The server safety text is inserted at most once, and only when the safety
                    // TTS type is 1, service has started and automatic navi is exactly "true". For
                    // a ready prompt of the form 准备出发T, indexOf("发")+1 is 4, giving 准备出发 + "," +
                    // safety + T. Any other text gets the safety text appended.
                    if (PropertyCollectUtil.getInstance().getSafetyTTSType() == 1 && serviceStarted && TextUtils.equals(getNaviType(), "true")) {
                        if (sound.startsWith("开始导航")) {
                            if (!fristTTS) {
                                sound = sound.substring(0, sound.indexOf("航") + 1) + "," +
                                        PropertyCollectUtil.getInstance().getSafetyTTSContent() +
                                        sound.substring(4);
                                fristTTS = true;
                            }
                        } else if (sound.startsWith("准备出发")) {
                            if (!fristTTS) {
                                sound = sound.substring(0, sound.indexOf("发") + 1) + "," +
                                        PropertyCollectUtil.getInstance().getSafetyTTSContent() +
                                        sound.substring(4);
                                fristTTS = true;
                            }
                        } else {
                            if (!fristTTS) {
                                sound = sound + PropertyCollectUtil.getInstance().getSafetyTTSContent();
                                fristTTS = true;
                            }
                        }
                    }

                    PlaySoundUtils.getInstance().playSound(sound);
                } else {
                    // Outside navi mode, playback depends on isPlaySound. A first non-start text
                    // is given the start prefix as in navi mode, but here the phrase is not
                    // stripped, and no safety text is added.
                    if (isPlaySound) {
                        //开始导航语音，在车辆取消后，进行过滤。
                        if (mStartNaviSound.get(getOrderId()) == null && !(s.contains("开始导航") || s.contains("准备出发"))) {
                            mStartNaviSound.put(getOrderId(), "开始导航");

                            s = "开始导航," + s;
                        }
                        PlaySoundUtils.getInstance().playSound(s);
                        sound = s;
                    } else {
                        // Playback is not allowed, so a start or ready prompt is stored for
                        // onEnterNaviPage to replay once the navi page opens. Any other text is
                        // dropped.
                        if (s.contains("开始导航") || s.contains("准备出发")) {
                            mFirstNaviTTS.remove(getOrderId());
                            mFirstNaviTTS.put(getOrderId(), s);
                        }
                        return;
                    }
                }

                // sound here is the text actually played, after any prefix, stripping or safety
                // insertion.
                Map log1 = new HashMap<>();
                log1.put("action", "MyNaviListener.onGetNavigationText");
                log1.put("orderId", getOrderId());
                log1.put("soundStr", sound);
                log1.put("isInNavi", isInNavi() + "");
                log1.put("isPlaySound", isPlaySound + "");
                ag.a("sdk", "sdk_playTTS", log1);
            }
        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onArriveDestination() {

            // Arrival first returns the navi view to mode 0 through customStopNavi and sends
            // onStopNavi regardless of destroy. onArriveDestination follows only before destroy.
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onArriveDestination");
            map.put("orderId", getOrderId());
            ag.a("sdk", "sdk_callback", map);
            customStopNavi();
            NaviAjxListenerManager.getInstance().invokeAjxCallback("onStopNavi", null);
            if (!mHasDestroy) {
                NaviAjxListenerManager.getInstance().invokeAjxCallback("onArriveDestination", null);
            }
        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onArrivedWayPoint(int i) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onArrivedWayPoint");
            map.put("orderId", getOrderId());
            ag.a("sdk", "sdk_callback", map);

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

            // Caches the remaining route distance and time for replay by
            // setAjxOrderStatusCallback, and forwards them at once when an order-status callback
            // is set.
            if (naviInfo != null) {
                mLastRemainingDistance = naviInfo.m_RouteRemainDis;
                mLastEstimatedTime = naviInfo.m_RouteRemainTime;

                if (mOrderStatusJsFunctionCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orderId", getOrderId());
                        jsonObject.put("remainingDistance", naviInfo.m_RouteRemainDis);
                        jsonObject.put("estimatedTime", naviInfo.m_RouteRemainTime);
                        mOrderStatusJsFunctionCallback.callback(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            new StringBuilder("onCalculateRouteSuccess ").append(aMapCalcRouteResult);
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onCalculateRouteSuccess");
            map.put("orderId", getOrderId());
            map.put("CalcRouteType", aMapCalcRouteResult.getCalcRouteType() + "");
            ag.a("sdk", "sdk_callback", map);

            // Only before destroy: records the success that doStartNavi and doReCalculateRoute
            // consult, and tells the calculate-route script callback true.
            if (!mHasDestroy) {
                mIsRouteCalcSuccess = true;
                if (mCalculateNaviRouteJsCallback != null) {
                    mCalculateNaviRouteJsCallback.callback(true);
                }
            }

        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onCalculateRouteFailure");
            map.put("orderId", getOrderId());
            map.put("CalcRouteType", aMapCalcRouteResult.getCalcRouteType() + "");
            ag.a("sdk", "sdk_callback", map);

            // The failure toast shows even after destroy. The success flag and the script callback
            // are updated only before it.
            ToastHelper.showToast(ResUtil.getString(R.string.navi_net_fail));
            if (!mHasDestroy) {
                mIsRouteCalcSuccess = false;
                if (mCalculateNaviRouteJsCallback != null) {
                    mCalculateNaviRouteJsCallback.callback(false);
                }
            }
        }

        // 监听路线动态
        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

            // Route notices are forwarded as callbackType "2" messages, which sets them apart from
            // the route-detail messages of type "1" sent after planning.
            if (!mHasDestroy && (mDriverNaviInfoCallback != null) && (aMapNaviRouteNotifyData != null)) {
                JSONObject json = new JSONObject();
                try {
                    JSONObject data = new JSONObject();
                    data.put("isSuccess", aMapNaviRouteNotifyData.isSuccess());
                    data.put("routeStatus", aMapNaviRouteNotifyData.getNotifyType());
                    data.put("distance", aMapNaviRouteNotifyData.getDistance());
                    data.put("lon", aMapNaviRouteNotifyData.getLongitude());
                    data.put("lat", aMapNaviRouteNotifyData.getLatitude());
                    data.put("roadName", aMapNaviRouteNotifyData.getRoadName());
                    data.put("reason", aMapNaviRouteNotifyData.getReason());
                    data.put("subTitle", aMapNaviRouteNotifyData.getSubTitle());
                    json.put("callbackType", "2"); // 1 回调 2通告
                    json.put("data", data);
                    try {
                        JSONObject logJson = new JSONObject();
                        logJson.put("orderId", getOrderId());
                        logJson.put("msg", "callbackJs");
                        ag.a("sdk", "sdk_onNaviRouteNotify", logJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new StringBuilder("DriverRouteManager onNaviRouteNotify:").append(json.toString());
                    mDriverNaviInfoCallback.callback(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void carProjectionChange(AmapCarLocation location) {

        }

        @Override
        public void onUpdateTmcStatus(NaviCongestionInfo pNaviCongestionInfo) {

        }

        @Override
        public void onGpsSignalWeak(boolean b) {
            // Passes the GPS-weak flag unchanged to the script callback, only before destroy.
            if (!mHasDestroy) {
                if (mGpsWeakCallback != null) {
                    mGpsWeakCallback.callback(b);
                }
            }
        }

        @Override
        public void onStopNavi() {

        }

        @Override
        public void onSelectRouteId(int i) {

        }

        @Override
        public void updateBackupPath(NaviPath[] naviPaths) {

        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {

        }

        @Override
        public void onSuggestChangePath(long startTime, long reqID, int outRouteNum, String strategys) {

        }

        @Override
        public void onUpdateNaviPath() {

        }
    };

    /**
     * Acts only while navi mode is on. Losing connectivity shows a toast and starts the countdown.
     * Regaining connectivity triggers a recalculation only if a countdown was marked.
     */
    private NetworkReachability.NetworkStateChangeListener mNetworkChangeListener = new NetworkReachability.NetworkStateChangeListener() {
        @Override
        public void networkStateChanged(NetworkReachability.NetworkType newNetWorkType) {
            if (isInNavi()) {//只有网络变为无网络时开始倒计时
                if (newNetWorkType == NetworkReachability.NetworkType.NONE) {
                    //没有网络
                    mHasCountDownNetwork = true;
                    ToastHelper.showToast(ResUtil.getString(R.string.error_network_failure_retry));
                    startCountdown();
                } else {
                    //有网络
                    if (mHasCountDownNetwork) {
                        //当有网络并且mHasCountDownNetwork==true时重算，因为开始时没有网络也会执行这里所以加mHasCountDownNetwork作为条件。
                        doReCalculateRoute();
                    }

                }

            }
        }
    };

    private boolean playNaviTTS = false;// 首次播报时清除语音队列
    /**
     * Created in the constructor and destroyed and nulled in destroy. Several methods call it
     * without a null check, so they must not run after destroy.
     */
    private com.amap.sctx.DriverRouteManager mDriverRouteManager;

    private boolean serviceStarted = false; //开始服务后置为 true

    private SCTXNaviViewOptions mSctxNaviViewOptions;

    private SCTXNaviView sctxNaviView;

    /**
     * Builds the custom navi views and handles the navigation start callback. doStartNavi
     * initializes it through init, and destroy nulls it, which is why the forwarding methods check
     * it first.
     */
    private AjxNaviInfoCallback mNaviInfoCallback = new AjxNaviInfoCallback(this);
    private StaticHandler mMainHandler = new StaticHandler(this);

    /**
     * Handles message 0, which startCountdown queues with a 5-minute delay. It holds the manager
     * through a WeakReference so the pending message does not keep a discarded manager reachable.
     * When the message fires during navi mode, it recalculates if the device is online; otherwise
     * it shows a toast and queues another 5 minutes.
     */
    static class StaticHandler extends Handler {

        private WeakReference<DriverRouteManager> mOutRef;

        StaticHandler(DriverRouteManager manager) {
            mOutRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                DriverRouteManager manager = mOutRef.get();
                if (manager != null && manager.isInNavi()) {
                    if (NetworkReachability.isConnected(AMapAppGlobal.getApplication())) {
                        //有网重算
                        manager.doReCalculateRoute();
                    } else {
                        //无网继续倒计时
                        ToastHelper.showToast(ResUtil.getString(R.string.error_network_failure_retry));
                        manager.startCountdown();
                    }

                }
            } catch (Exception e) {
                // Exceptions are caught here so that they do not propagate out of handleMessage
                // into the main looper. The stack trace is passed on with the action name.
                e.printStackTrace();
                Map<String, String> map = new HashMap<>();
                map.put("action", "mMainHandler");
                map.put("msg", Log.getStackTraceString(e));
                ag.a("sdk", "exception", map);
            }

        }
    }

    /**
     * Sets up one manager per order. The SDK route manager must exist before initOrderProperty,
     * because that calls onOrderCreate, which configures it. onAjxOrderStateChange then sets the
     * SDK state before onRoutePreview, which picks preview or SDK zoom based on that state.
     */
    public DriverRouteManager(IAjxContext ajxContext, AMap aMap, SCTXNaviView sctxNaviView, String orderId) {
        super(ajxContext, aMap, true, orderId);
        this.sctxNaviView = sctxNaviView;
        iAjxContext = ajxContext;
        mSctxNaviViewOptions = new SCTXNaviViewOptions();
        mSctxNaviViewOptions.setRouteOverlayOptions(mOverlayOptions);
        playNaviTTS = false;

        // Keep-alive is set from the app flag before the SDK route manager is created.
        SCTXConfig.setKeepAliveEnable(ApplicationUtil.sctxLongLinkEnable);

        mDriverRouteManager = new com.amap.sctx.DriverRouteManager(mContext, sctxNaviView, mOverlayOptions);

        // With a middle position, the four-argument overload makes it the end POI in place of the
        // final end.
        if (mMidPos != null) {
            initOrderProperty(mOrderProperty, mPickUpPos, mMidPos, mEndPos);
        } else {
            initOrderProperty(mOrderProperty, mPickUpPos, mEndPos);
        }

        mDriverRouteManager.setMultipleRouteNaviMode(false);
        // The interval field is in seconds and the SDK takes milliseconds, so 5 becomes 5000. A
        // value of 0 or less leaves the interval unset here.
        if (mCarLocationUploadInterval > 0) {
            mDriverRouteManager.setDriverPositionUploadInterval(mCarLocationUploadInterval * 1000);
        }
        mDriverRouteManager.setDriverRouteCallback(mDriverRouteCallback);
        mDriverRouteManager.setInfoWindowAdapter(mInfoWindowAdapter);

        mAMapNavi = AMapNavi.getInstance(ajxContext.getNativeContext());
        // Location navi mode starts unless network navi is closed. destroy stops it under the same
        // condition.
        if (!mCloseNetworkNavi) {
            LocationSDK.getInstance().startNavi(true);
        }

        // Parallel-road and elevated-road status is forwarded only while driving (SDK state 1 or
        // 3) and only when the script callback is set.
        mParallelRoadListener = new ParallelRoadListener() {
            @Override
            public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
                if (mNaviParallelRoadCallback != null) {
                    if (isDriving()) {
                        int parallelType = aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag();
                        int elevationType = aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag();
                        mNaviParallelRoadCallback.callback(parallelType, elevationType);
                    }

                }
            }
        };
        mAMapNavi.addParallelRoadListener(mParallelRoadListener);

        try {

            // AMapNavi is a shared instance, so an older manager registered for the same order id
            // would keep receiving navi events. Its listener is therefore removed before this one
            // is added. The cast expects the registered listener to be this class; any exception
            // is caught, and registration goes ahead.
            OnOrderStateChangeListener listener = OrderStateListenerManager.getInstance().getListener(mOrderId);

            if (listener != null) {
                DriverRouteManager driverRouteManager = (DriverRouteManager) listener;
                //移除同一订单旧实例的导航监听
                mAMapNavi.removeAMapNaviListener(driverRouteManager.mMyNaviListener);
                ag.a();
                new StringBuilder("mAMapNavi.removeAMapNaviListener:").append(driverRouteManager);
                ag.d();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        mAMapNavi.addAMapNaviListener(mMyNaviListener);

        // Runs the state handlers for the starting order state. An initial state of 0 runs
        // nothing, because mLastOrderState also starts at 0.
        onAjxOrderStateChange(mOrderState);

        onRoutePreview(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        NetworkReachability.addNetworkChangeListener(mContext, mNetworkChangeListener);

        // If waypoints are already present, they are handed to the SDK and the overlay's own
        // waypoint display is switched off.
        if (mWayPointInfos != null && mWayPointInfos.size() > 0) {
            mDriverRouteManager.setWayPoints(mWayPointInfos);
            mOverlayOptions.setWayPointVisible(false);
        }

        //zindex
        if (mDriverRouteManager.getCarMarker() != null) {
            ((Marker) mDriverRouteManager.getCarMarker()).setClickable(false);
            ((Marker) mDriverRouteManager.getCarMarker()).setZIndex(generateZIndex("car"));
        }
        // Z-indexes: the car is fixed at 251, and each start or end marker takes the next
        // start/end value. With the counter at 201, the start marker gets 202 and the end marker
        // 203. Both are hidden for car-sharing orders.
        if (mDriverRouteManager.getStartPointMarker() != null) {
            mDriverRouteManager.getStartPointMarker().setClickable(false);
            mDriverRouteManager.getStartPointMarker().setZIndex(generateZIndex("startEnd"));
            if (mIsCarSharingOrder) {
                mDriverRouteManager.getStartPointMarker().setVisible(false);
            }
        }
        if (mDriverRouteManager.getEndPointMarker() != null) {
            mDriverRouteManager.getEndPointMarker().setClickable(false);
            mDriverRouteManager.getEndPointMarker().setZIndex(generateZIndex("startEnd"));
            if (mIsCarSharingOrder) {
                mDriverRouteManager.getEndPointMarker().setVisible(false);
            }
        }

    }

    /**
     * Replaces only the stored property. Unlike the other overloads it does not call
     * onOrderCreate, so the SDK is not updated here.
     */
    public void initOrderProperty(OrderProperty orderProperty) {
        mOrderProperty = orderProperty;
    }

    /**
     * A null position leaves the previous pickup or end POI in place. onOrderCreate then pushes
     * the property and POIs to the SDK manager.
     */
    public void initOrderProperty(OrderProperty orderProperty,
                                  LatLng startPosition,
                                  LatLng endPosition) {
        if (startPosition != null) {
            mPickUpPosition = new Poi(null, startPosition, null);
        }
        if (endPosition != null) {
            mEndPosition = new Poi(null, endPosition, null);
        }
        mOrderProperty = orderProperty;
        onOrderCreate();
    }

    /**
     * The middle position, when present, wins over the end position. For example, with pickup A,
     * middle B and end C, the SDK is given A to B.
     */
    public void initOrderProperty(OrderProperty orderProperty,
                                  LatLng startPosition,
                                  LatLng midPosition,
                                  LatLng endPosition) {
        if (startPosition != null) {
            mPickUpPosition = new Poi(null, startPosition, null);
        }
        if (midPosition != null) {
            mEndPosition = new Poi(null, midPosition, null);
        } else if (endPosition != null) {
            mEndPosition = new Poi(null, endPosition, null);
        }
        mOrderProperty = orderProperty;
        onOrderCreate();
    }

    /**
     * Posted to the main handler, so it runs after the current message. It replays, once per
     * order, the prompt that onGetNavigationText parked while the navi page was not shown. It does
     * so only if no start marker exists, a prompt is stored and no ready prompt has played yet. In
     * that case it then sets the start marker, so later texts are not prefixed.
     */
    public void onEnterNaviPage() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String key = getOrderId();
                if (!mStartNaviSound.containsKey(key) && mFirstNaviTTS.containsKey(key)) {
                    if (!mHasPlayReadySound) {
                        playNaviTTS = true;
                        PlaySoundUtils.getInstance().clear();
                        String first = mFirstNaviTTS.get(key);
                        // Applies the same safety-text rule as onGetNavigationText. For 开始导航T,
                        // indexOf("航")+1 is 4, giving 开始导航 + "," + safety + T.
                        if (!TextUtils.isEmpty(first) && PropertyCollectUtil.getInstance().getSafetyTTSType() == 1 && serviceStarted && TextUtils.equals(getNaviType(), "true")) {
                            if (first.startsWith("开始导航")) {
                                //设置server下发的TTS
                                first = first.substring(0, first.indexOf("航") + 1) + "," +
                                        PropertyCollectUtil.getInstance().getSafetyTTSContent() +
                                        first.substring(4);
                            } else if (first.startsWith("准备出发")) {
                                first = first.substring(0, first.indexOf("发") + 1) + "," +
                                        PropertyCollectUtil.getInstance().getSafetyTTSContent() +
                                        first.substring(4);
                            } else {
                                //设置server下发的TTS
                                first = first + PropertyCollectUtil.getInstance().getSafetyTTSContent();
                            }
                        }
                        // Marks the safety text as used even when it was not inserted, so it is
                        // never added to a later prompt.
                        fristTTS = true;
                        PlaySoundUtils.getInstance().playSound(first);
                        mHasPlayReadySound = true;
                    }
                    mStartNaviSound.put(key, "开始导航");
                }
            }
        });
    }

    /**
     * Drops the stored prompt so it cannot replay on the next entry, clears quiet mode, and tells
     * listeners that navi mode is "none".
     */
    public void onExitNaviPage() {
        mFirstNaviTTS.remove(getOrderId());
        mIsNaviQuietMode = false;
        NaviAjxListenerManager.getInstance().invokeAjxNaviModeChange("none");
    }

    /**
     * Replays the cached distance and time at once, but only if both are positive, so a callback
     * registered mid-route does not have to wait for the next update. After state 55000 resets
     * them to 0, nothing is sent until a new update arrives.
     */
    @Override
    public void setAjxOrderStatusCallback(JsFunctionCallback functionCallback) {
        mOrderStatusJsFunctionCallback = functionCallback;
        if ((mLastRemainingDistance > 0) && (mLastEstimatedTime > 0) && (mOrderStatusJsFunctionCallback != null)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", getOrderId());
                jsonObject.put("remainingDistance", mLastRemainingDistance);
                jsonObject.put("estimatedTime", mLastEstimatedTime);
                mOrderStatusJsFunctionCallback.callback(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeAjxOrderStatusCallback() {
        mOrderStatusJsFunctionCallback = null;
    }

    @Override
    public void setDestinationFenceRadius(int distanceM) {
        if (mDriverRouteManager != null) {
            mDriverRouteManager.setDestinationFenceRadius(distanceM);
        }
    }

    /**
     * True for SDK states 1 (pickup) and 3 (service). The parallel-road listener uses it as a
     * gate.
     */
    public boolean isDriving() {
        return (mSdkOrderState == 1) || (mSdkOrderState == 3);
    }

    /**
     * Handles each new code once; a repeat of the last code returns without effect. A new code
     * clears mIsRouteCalcSuccess so the next start or recalculation plans again, passes the code
     * to the base class, and then maps it: 55000 to waiting, 100000/105000/75000/85000 to
     * complete, 35000/45000 to pickup, and 65000 to service. Other codes run no handler here.
     */
    @Override
    public void onAjxOrderStateChange(int orderState) {
        if (mLastOrderState != orderState) {

            mLastOrderState = orderState;
            mIsRouteCalcSuccess = false; //适配订单状态变化
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("action", "onAjxOrderStateChange");
                logJson.put("orderState", String.valueOf(orderState));
                ag.a("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onAjxOrderStateChange(orderState);
            switch (orderState) {
                case 55000: // 等待司机接客
                    // Waiting clears the cached ETA and both prompt entries, so the start prompt
                    // can play again for the next leg.
                    mLastRemainingDistance = 0;
                    mLastEstimatedTime = 0;
                    //去掉 “开始导航”语音
                    mStartNaviSound.remove(getOrderId());//清除标记
                    mFirstNaviTTS.remove(getOrderId());
                    onWaiting();
                    break;
                case 100000:// 乘客取消订单
                case 105000:// 司机取消订单
                case 75000: // 结束服务
                case 85000: // 等待付款
                    onComplete();
                    break;
                case 35000: // 司机发起接客
                case 45000: // 司机到达出发地
                    onPickup();
                    break;
                case 65000: // 开始服务
                    // serviceStarted gates the safety TTS insertion; it is set once service starts and
                    // never cleared here.
                    serviceStarted = true;
                    onStartService();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Order type 0 sends the stored pickup and end POIs together with the property; other types
     * send the property alone. Both mOrderProperty and mDriverRouteManager must already be set. An
     * AMapException is caught and printed.
     */
    @Override
    public void onOrderCreate() {
        try {
            if (mOrderProperty.getOrderType() == 0) {
                try {
                    JSONObject logJson = new JSONObject();
                    logJson.put("orderId", getOrderId()); // 订单id
                    logJson.put("action", "onOrderCreate");
                    logJson.put("orderState", mOrderProperty.getOrderType() + "");
                    ag.a("sdk", "sdkSetOrderState", logJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mDriverRouteManager.setOrderProperty(mOrderProperty, mPickUpPosition, mEndPosition, null);

            } else {
                mDriverRouteManager.setOrderProperty(mOrderProperty);
            }

        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the SDK to state 1 and hands over the recorded location history.
     */
    @Override
    public void onPickup() {
        if (mDriverRouteManager != null) {
            mSdkOrderState = 1;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("action", "onPickup");
                logJson.put("orderState", 1 + "");
                ag.a("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDriverRouteManager.setOrderState(1);
            uploadHistoryPoints();
        }

    }

    /**
     * State 2: the SDK is asked to show the route while waiting, with argument 2. Car-pool orders
     * keep their previous SDK order state. Playback outside navi mode is turned off.
     */
    @Override
    public void onWaiting() {
        if (mDriverRouteManager != null) {
            mSdkOrderState = 2;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("action", "onWaiting");
                logJson.put("orderState", "" + 2);
                ag.a("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDriverRouteManager.showRouteWhileWaitingPassenger(2);
            if (!mIsCarSharingOrder) {
                mDriverRouteManager.setOrderState(2);
            }
            isPlaySound = false;
        }

    }

    /**
     * Car-pool orders enter service as SDK state 1 rather than 3, while mSdkOrderState still
     * becomes 3. The location history is sent again.
     */
    @Override
    public void onStartService() {
        if (mDriverRouteManager != null) {
            mSdkOrderState = 3;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("action", "onStartService");
                logJson.put("orderState", "" + 3);
                ag.a("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mIsCarSharingOrder) {
                mDriverRouteManager.setOrderState(1);
            } else {
                mDriverRouteManager.setOrderState(3);
            }

            isPlaySound = false;
            uploadHistoryPoints();
        }

    }

    /**
     * Ignored after destroy. Otherwise it moves the SDK to state 4.
     */
    @Override
    public void onComplete() {
        if (mHasDestroy) {
            return;
        }
        if (mDriverRouteManager != null) {
            mSdkOrderState = 4;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("action", "onComplete");
                logJson.put("mLastOrderState", mLastOrderState);
                logJson.put("orderState", "" + 4);
                ag.a("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDriverRouteManager.setOrderState(4);
        }

    }

    /**
     * With SDK state 0, the camera previews from pickup to end; for service type 3 it instead
     * centers on the pickup at zoom 16. Once a state is set, the margins go to the SDK, which
     * zooms to the route span. The SDK call takes the margins in the order left, right, top,
     * bottom.
     */
    @Override
    public void onRoutePreview(int left, int top, int right, int bottom) {
        if (mSdkOrderState == 0) {
            if (mServiceType != 3) {
                SCTXUtil.routePreview(mMap, mPickUpPos, mEndPos, left, top, right, bottom);
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPickUpPosition.getCoordinate(), 16));
            }
        } else {
            mDriverRouteManager.setNavigationLineMargin(left, right, top, bottom);
            mDriverRouteManager.zoomToSpan();
        }

    }

    /**
     * A negative interval turns automatic zoom-to-span off. Zero or more turns it on with that
     * interval.
     */
    @Override
    public void autoRoutePreview(int timeIntervalSeconds) {
        if (mDriverRouteManager != null) {
            if (timeIntervalSeconds < 0) {
                mDriverRouteManager.setAutoZoomToSpanEnable(false);
            } else {
                mDriverRouteManager.setAutoZoomToSpanEnable(true);
                mDriverRouteManager.setAutoZoomToSpanInterval(timeIntervalSeconds);
            }
        }
    }

    /**
     * AMap.clear removes every overlay on the map, not only the ones this class added.
     */
    @Override
    public void onRouteClear() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void setNaviParallelRoadCallback(JsFunctionCallback callback) {
        mNaviParallelRoadCallback = callback;
    }

    @Override
    public void removeNaviParallelRoadCallback() {
        mNaviParallelRoadCallback = null;
    }

    @Override
    public void switchParallelRoad(int type) {
        if (mAMapNavi != null) {
            mAMapNavi.switchParallelRoad(type);
        }

    }

    /**
     * Agreement to the navigation disclaimer is kept in its own preference file. It defaults to
     * false, so the disclaimer is shown until the user agrees once.
     */
    public static boolean getNaviDisclaimerMode() {
        MapSharePreference sp = new MapSharePreference(SP_NAVI_DISCLAIMER_CONFIG);
        return sp.getBooleanValue(ONLINE_NAVI_DISCLAIMER_INFO, false);
    }

    public static void setNaviDisclaimerMode(boolean state) {
        MapSharePreference sp = new MapSharePreference(SP_NAVI_DISCLAIMER_CONFIG);
        sp.edit().putBoolean(ONLINE_NAVI_DISCLAIMER_INFO, state).apply();
    }

    //弹出协议
    private void showProtocolDialog(final String params, final JsFunctionCallback callback) {

        // Opens the disclaimer page with two listeners. Cancel only reports that the dialog need
        // not show again. Agree stores the agreement and starts navigation, unless
        // setIsCancelOrder marked the order as cancelled in the meantime. Both listeners read
        // setIsNotNeedShowProtocolCallback at click time, so the value startNavi assigns after
        // opening the page still applies.
        final NaviDeclarePage.Listener cancelListener = new NaviDeclarePage.Listener() {
            @Override
            public void onActionHappen() {
                //通知无需再显示协议
                if (setIsNotNeedShowProtocolCallback != null) {
                    setIsNotNeedShowProtocolCallback.callback(true);
                }
            }
        };
        final NaviDeclarePage.Listener agreeListener = new NaviDeclarePage.Listener() {
            @Override
            public void onActionHappen() {
                setNaviDisclaimerMode(true);

                if (!isCancelOrder) {
                    doStartNavi(params, callback);//如果已经点击了取消订单，就不需要显示导航了
                }
                //通知无需再显示协议
                if (setIsNotNeedShowProtocolCallback != null) {
                    setIsNotNeedShowProtocolCallback.callback(true);
                }
            }
        };

        PageBundle bundle = new PageBundle();
        bundle.putObject("bundle_key_cancel_listener", cancelListener);
        bundle.putObject("bundle_key_agree_listener", agreeListener);
        AMapPageUtil.getPageContext().startPage(NaviDeclarePage.class, bundle);
    }

    /**
     * Stores the page JSON that onViewModeChange later reads to open the navi page. Without a
     * stored agreement it shows the disclaimer; otherwise it starts navigation at once.
     */
    @Override
    public void startNavi(final String param, final JsFunctionCallback callback, com.autonavi.common.Callback setIsNotNeedShowProtocolCallback2, String json) {
        jsonData = json;
        boolean disclaimerMode = getNaviDisclaimerMode();
        if (!disclaimerMode) {
            showProtocolDialog(param, callback);//显示协议弹窗
        } else {
            doStartNavi(param, callback);//不需要弹窗，直接开始导航
        }
        setIsNotNeedShowProtocolCallback = setIsNotNeedShowProtocolCallback2;
        // The callback receives the stored agreement value from before this call, not the dialog's
        // result.
        setIsNotNeedShowProtocolCallback.callback(disclaimerMode); //通知是否已同意协议
    }

    @Override
    public void stopNavi() {
        if (isInNavi() && mAMapNavi != null) {
            mAMapNavi.stopNavi();
        }
    }

    @Override
    public boolean isInNavi() {
        return NaviAjxListenerManager.getInstance().isInNaviMode();
    }

    @Override
    protected void setStartPointVisibility(boolean isVisible) {
        if (mDriverRouteManager != null && mDriverRouteManager.getStartPointMarker() != null) {
            mDriverRouteManager.getStartPointMarker().setVisible(isVisible);
        }
    }

    @Override
    protected void setEndPointVisibility(boolean isVisible) {
        if (mDriverRouteManager != null && mDriverRouteManager.getEndPointMarker() != null) {
            mDriverRouteManager.getEndPointMarker().setVisible(isVisible);
        }
    }

    @Override
    protected void setCarVisibility(boolean isVisible) {
        if (mDriverRouteManager != null && mDriverRouteManager.getCarMarker() != null) {
            mDriverRouteManager.getCarMarker().setVisible(isVisible);
        }
    }

    /**
     * Prepares in-app navigation. It forces single-route GPS navi, initializes the navi info
     * callback and the custom views, and starts the offline countdown when there is no connection
     * at start.
     */
    private void doStartNavi(String param, JsFunctionCallback callback) {

        com.amap.sctx.DriverRouteManager.NaviParams p = new com.amap.sctx.DriverRouteManager.
                NaviParams();

        // && binds tighter than ||, so calculation is requested when a navi object exists without
        // a path, or whenever the last calculation did not succeed.
        if (mAMapNavi != null && mAMapNavi.getNaviPath() == null || !mIsRouteCalcSuccess) {
            p.setNeedCalculateRoute(true);
        } else {
            p.setNeedCalculateRoute(false);
        }
        p.setMultipleRouteNaviMode(false);
        mDriverRouteManager.setMultipleRouteNaviMode(false);
        p.setTrafficEnable(true);
        p.setUseInnerVoice(false);
        p.setShowExitNaviDialog(false);
        p.setShowRouteStrategyPreferenceView(false);
        getDriverRouteManager().setNaviType(AMapNavi.GPSNaviMode);
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());

            ag.a("sdk", "sdk_start_navi", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The info callback must be initialized before initSCTXConfig(0), because that reads its
        // custom views.
        mNaviInfoCallback.init(callback, mContext, param);
        isPlaySound = false;
        initSCTXConfig(0);
        //无网络时开始倒计时
        if (!NetworkReachability.isConnected(AMapAppGlobal.getApplication())) {
            mHasCountDownNetwork = true;
            startCountdown();
        }
    }

    /**
     * Reapplies the navi settings like doStartNavi, but it does not reinitialize the info
     * callback, reset playback or start the countdown. Here the condition is && throughout, so
     * calculation is requested only when a navi object exists, has no path and the last
     * calculation failed.
     */
    public void resumeNavi() {
        com.amap.sctx.DriverRouteManager.NaviParams p = new com.amap.sctx.DriverRouteManager.
                NaviParams();
        if (mAMapNavi != null && mAMapNavi.getNaviPath() == null && !mIsRouteCalcSuccess) {
            p.setNeedCalculateRoute(true);
        } else {
            p.setNeedCalculateRoute(false);
        }
        p.setMultipleRouteNaviMode(false);
        mDriverRouteManager.setMultipleRouteNaviMode(false);
        p.setTrafficEnable(true);
        p.setUseInnerVoice(false);
        p.setShowExitNaviDialog(false);
        p.setShowRouteStrategyPreferenceView(false);
        getDriverRouteManager().setNaviType(AMapNavi.GPSNaviMode);
        initSCTXConfig(0);
    }

    /**
     * Restarts the countdown instead of stacking it: any pending message 0 is removed before a new
     * one is queued for 300000 ms.
     */
    public void startCountdown() {
        mMainHandler.removeMessages(0);//移除可能存在的计时。
        mMainHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);//5分钟超时
    }

    /**
     * Uses the same precedence as doStartNavi: it recalculates when there is no path or the last
     * calculation failed. Otherwise nothing happens and mHasCountDownNetwork stays as it was.
     */
    public void doReCalculateRoute() {
        if (mAMapNavi != null && mAMapNavi.getNaviPath() == null || !mIsRouteCalcSuccess) {
            mDriverRouteManager.reCalculateRoute();
            ToastHelper.showToast(ResUtil.getString(R.string.navi_recalculate_route));
            mHasCountDownNetwork = false;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "doReCalculateRoute");
                logJson.put("orderState", getOrderState());
                ag.a("sdk", "sdk_recalc_route", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the pending countdown. naviMode also does this when navi ends.
     */
    public void stopCountdown() {
        mMainHandler.removeMessages(0);//移除计时。
    }

    /**
     * Reads lon, lat, an optional icon and isUploadRouteMsg from the JSON. If upload is requested
     * with the same string as last time, the current path is uploaded again if this state has none
     * yet. If the string differs, the current state is removed from the upload record so the next
     * successful plan uploads again. The point then becomes the end POI, the prompt flags reset,
     * and the order is pushed back to the SDK at the current SDK state.
     */
    @Override
    public void setOrderVia(String key, String jsonStr) {
        changeRoute = true;
        String posIcon = null;
        LatLng posLatLng = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            double posLon = jsonObject.optDouble("lon");
            double posLat = jsonObject.optDouble("lat");
            posIcon = jsonObject.optString("icon");
            posLatLng = new LatLng(posLat, posLon);

            //上传path点
            boolean isUploadRouteMsg = jsonObject.optBoolean("isUploadRouteMsg", false);
            if (isUploadRouteMsg) {
                if (jsonStr.equals(mLastOrderViaJsonStr)) {
                    if (needUploadRoutePath()) {
                        uploadRouteByLog(mAMapNavi.getNaviPath());
                    }
                } else {
                    if (mUploadRouteRecord != null && mUploadRouteRecord.contains(getOrderState())) {
                        // Cast to Integer so that List.remove removes the value; with an int it
                        // would use the state code as an index.
                        mUploadRouteRecord.remove((Integer) getOrderState());
                    }
                }
            }
            // Stored only when no exception occurred above.
            mLastOrderViaJsonStr = jsonStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (posLatLng != null) {
            // An icon that loads replaces the end marker's icon now and also in the overlay
            // options used for later drawing.
            if (!TextUtils.isEmpty(posIcon)) {
                Bitmap bitmap = AjxFileUtils.getImage(mAjxContext, posIcon);
                if (bitmap != null) {
                    mDriverRouteManager.getEndPointMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    mOverlayOptions.endPointIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            }
            // 途经点更新时清除语音播报标记
            mStartNaviSound.remove(getOrderId());
            mFirstNaviTTS.remove(getOrderId());
            mHasPlayReadySound = false;
            isPlaySound = false;
            mEndPosition = new Poi(null, posLatLng, null);
            onOrderCreate();
            // Pushes the current SDK state again after onOrderCreate has re-sent the order
            // property.
            mDriverRouteManager.setOrderState(mSdkOrderState);
            new StringBuilder("updateWayPoint mDriverRouteManager ").append(mDriverRouteManager);
        }

    }

    public com.amap.sctx.DriverRouteManager getDriverRouteManager() {
        return mDriverRouteManager;
    }

    /**
     * Returns the script-side order code, such as 65000, not the SDK state 1 to 4.
     */
    public int getOrderState() {
        return mOrderState;
    }

    /**
     * Tears down in order: the SDK route manager with its adapter and callback, the via markers,
     * the AMapNavi listeners and instance, location navi, this order's listener registration, the
     * network listener, and finally every script callback. mHasDestroy is set last. It stops
     * MyNaviListener and onComplete from reaching the script layer.
     */
    @Override
    public void destroy() {

        if (mDriverRouteManager != null) {
            mDriverRouteManager.setInfoWindowAdapter(null);
            mDriverRouteManager.setDriverRouteCallback(null);
            mDriverRouteManager.destroy();
            mDriverRouteManager = null;
            mInfoWindowAdapter = null;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("action", "destroy");
                ag.a("sdk", "sdk_manager_destroy", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (Marker marker : mMarkerList) {
                marker.setVisible(false);
                marker.remove();
                marker.destroy();
            }
            mMarkerList.clear();
        }

        if (mAMapNavi != null) {
            mAMapNavi.removeParallelRoadListener(mParallelRoadListener);
            mAMapNavi.removeAMapNaviListener(mMyNaviListener);
            mAMapNavi.destroy();
            mParallelRoadListener = null;
            mMyNaviListener = null;
            mAMapNavi = null;
        }
        if (!mCloseNetworkNavi) {
            LocationSDK.getInstance().stopNavi();
        }
        OrderStateListenerManager.getInstance().removeOrderStateListener(getOrderId());

        //网络状态停止监听
        NetworkReachability.removeNetworkChangeListener(mNetworkChangeListener);

        mNaviInfoCallback = null;
        mNaviParallelRoadCallback = null;
        mOrderStatusJsFunctionCallback = null;
        mGpsWeakCallback = null;
        mCommonJsCallback = null;
        mDriverNaviInfoCallback = null;
        mCalculateNaviRouteJsCallback = null;
        mViaEtaJsCallback = null;
        mHasDestroy = true;
    }

    // 当前订单状态的路线是否尚未上传
    private boolean needUploadRoutePath() {
        // True only when a navi object exists, the order state is 35000, 45000 or 65000, and that
        // state is not yet in the upload record.
        boolean firstUpload = false;
        if (mAMapNavi != null && (getOrderState() == 35000 || getOrderState() == 45000 || getOrderState() == 65000)) {
            if (mUploadRouteRecord == null) {
                firstUpload = true;
            } else {
                if (!mUploadRouteRecord.contains(getOrderState())) {
                    firstUpload = true;
                }
            }
        }
        return firstUpload;
    }

    /**
     * Uploads the planned path as one string of "lon,lat" pairs joined by ";", each rounded
     * half-up to 7 decimals, for example "120.1234568,30.2;120.1234569,30.2000001". A path with
     * fewer than 5 points is not uploaded; its size, or null, is reported instead.
     */
    private void uploadRouteByLog(AMapNaviPath routePath) {

        List<NaviLatLng> coordList = routePath.getCoordList();
        try {
            if (coordList != null && coordList.size() >= 5) {
                final JSONObject logJson = new JSONObject();
                StringBuilder sb = new StringBuilder();
                for (NaviLatLng naviLatLng : coordList) {
                    double longitude = new BigDecimal(naviLatLng.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double latitude = new BigDecimal(naviLatLng.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();

                    if (sb.length() == 0) {
                        sb.append(longitude).append(",").append(latitude);
                    } else {
                        sb.append(";").append(longitude).append(",").append(latitude);
                    }
                }
                logJson.put("orderId", getOrderId());
                logJson.put("orderState", getOrderState());
                logJson.put("routePath", sb);
                Ajx3ActionLogUtil.actionEventOnline("open_sdk_route", "navipath", logJson, new NetRequest.NativeNetRequestCallback() {
                    @Override
                    public void callback(int statusCode, int networkID, String rqmsg, String passThrough) {
                        // A status other than 200 triggers one retry after 2 seconds. The retry
                        // has no callback, so a second failure is not retried.
                        if (statusCode != 200) {
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Ajx3ActionLogUtil.actionEventOnline("open_sdk_route", "navipath", logJson);
                                }
                            }, 2000);
                        }

                    }
                });
                // The state is recorded as uploaded when the request is sent, not when the request
                // succeeds.
                if (mUploadRouteRecord == null) {
                    mUploadRouteRecord = new ArrayList<Integer>();
                }
                mUploadRouteRecord.add(getOrderState());
                Map<String, String> map = new HashMap<>();
                map.put("action", "uploadRouteByLog");
                map.put("orderId", getOrderId());
                map.put("orderState", getOrderState() + "");
                ag.a("sdk", "upload_navipath", map);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("action", "sdk_navipath_error");
                map.put("orderId", getOrderId());
                map.put("orderState", getOrderState() + "");
                map.put("reason", coordList == null ? "coordList==null" : "coordList.size=" + coordList.size());
                ag.a("sdk", "sdk_navipath_error", map);
            }
        } catch (Exception e) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "uploadRouteByLog");
            map.put("orderId", getOrderId());
            map.put("orderState", getOrderState() + "");
            map.put("msg", "error:" + Log.getStackTraceString(e));
            ag.a("sdk", "upload_navipath", map);
            e.printStackTrace();
        }
    }

    @Override
    public void setAjxGpsWeakCallback(JsFunctionCallback jsFunctionCallback) {
        mGpsWeakCallback = jsFunctionCallback;
    }

    @Override
    public void setDriverNaviInfoCallback(JsFunctionCallback jsFunctionCallback) {
        mDriverNaviInfoCallback = jsFunctionCallback;
    }

    @Override
    public void removeDriverNaviInfoCallback() {
        mDriverNaviInfoCallback = null;
    }

    @Override
    public void reCalculateNaviRoute() {
        doReCalculateRoute();
    }

    @Override
    public void setCalculateNaviRouteListener(JsFunctionCallback jsFunctionCallback) {
        mCalculateNaviRouteJsCallback = jsFunctionCallback;
    }

    @Override
    public void removeCalculateNaviRouteListener() {
        mCalculateNaviRouteJsCallback = null;
    }

    @Override
    public void setCommonListener(JsFunctionCallback jsFunctionCallback) {
        mCommonJsCallback = jsFunctionCallback;
    }

    /**
     * Unlike doStartNavi and resumeNavi, which force single-route mode, this applies the caller's
     * choice.
     */
    @Override
    public void setMultipleRouteNaviMode(boolean ismultipler) {
        mDriverRouteManager.setMultipleRouteNaviMode(ismultipler);
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId()); // 订单id
            logJson.put("action", "setMultipleRouteNaviMode");
            logJson.put("value", ismultipler);
            logJson.put("orderState", getOrderState());
            ag.a("sdk", "sdk_muti_route", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void naviChangeMiddleIcon(final String url) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.middleChangeIcon(mAjxContext, url);
        }
    }

    @Override
    public void resetNaviCustomView(String jsonStr) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.resetNaviCustomView(jsonStr);
        }
    }

    @Override
    public void setNaviCustomView(String jsonStr) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.setNaviCustomView(jsonStr);
        }
    }

    @Override
    public void setNaviBottomMessage(String jsonStr) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.setNaviBottomMessage(jsonStr);
        }
    }

    @Override
    public void updateNaviCenterParams(String jsonStr) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.updateNaviCenterParams(jsonStr);
        }
    }

    /**
     * Expects orderId, orderState and optionally passengersWay. A missing id or a state of 0 is
     * ignored. After the state change, the old via markers are destroyed before updateSubOrder
     * builds new ones, and the current waypoint list, which may be null, is then passed to the
     * SDK.
     */
    @Override
    public void setOrderState(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String orderId = jsonObject.optString("orderId");
            int orderState = jsonObject.optInt("orderState");

            if (!TextUtils.isEmpty(orderId) && orderState != 0) {
                onAjxOrderStateChange(orderState);

                //清理途经点
                if (mMarkerList != null && mMarkerList.size() > 0) {
                    for (Marker marker : mMarkerList) {
                        marker.setVisible(false);
                        marker.remove();
                        marker.destroy();
                    }
                    mMarkerList.clear();
                }

                updateSubOrder(jsonObject);//每次都更新
                mDriverRouteManager.setWayPoints(mWayPointInfos);//因为途经点数量变化，需要直接重新update一次
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isPlaySound(boolean playSound) {
        isPlaySound = playSound;
    }

    /**
     * Records the cancel so that the disclaimer's agree action will not start navigation. If more
     * than one page is on the stack, the top page is closed.
     */
    @Override
    public void setIsCancelOrder(boolean cancelOrder) {
        isCancelOrder = cancelOrder;
        ArrayList<IPageController> arrayList = AMapPageUtil.getPagesStacks();
        if (arrayList != null && arrayList.size() > 1) {
            //关闭栈顶页面
            IPageContext pageContext = AMapPageUtil.getPageContext();
            pageContext.finish();
        }

    }

    //拼车子订单
    @Override
    public void updateSubOrder(JSONObject jsonObject) {
        // The z-index counters are reset so each rebuild starts again at 202. Each object in
        // passengersWay becomes a CarPoolingOrder. A position counts only when both lon and lat
        // are positive, and a missing icon falls back to textures.icon, with textures.text as the
        // tips. An entry without a pickUpPos or endPos object throws, which ends the rest of the
        // update in the catch.
        resetAllZIndex();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("passengersWay");
            if (jsonArray != null && jsonArray.length() > 0) {
                //先清空
                mSubCarPoolingOrders = new ArrayList<CarPoolingOrder>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject orderJson = jsonArray.optJSONObject(i);//  获取数组中的JSONObject.
                    if (orderJson != null) {
                        CarPoolingOrder carPoolingOrder = new CarPoolingOrder();
                        carPoolingOrder.parentOrderId = mOrderId;
                        carPoolingOrder.orderId = orderJson.optString("orderId");
                        carPoolingOrder.orderState = orderJson.optInt("orderState");

                        JSONObject startPosJson = orderJson.optJSONObject("pickUpPos");
                        double startPosLon = startPosJson.optDouble("lon");
                        double startPosLat = startPosJson.optDouble("lat");
                        if (startPosLon > 0 && startPosLat > 0) {
                            carPoolingOrder.mStartPos = new LatLng(startPosLat, startPosLon);
                            carPoolingOrder.mStartIconPath = startPosJson.optString("icon");
                            //优先取icon，如果没有取textures
                            if (TextUtils.isEmpty(carPoolingOrder.mStartIconPath) && startPosJson.has("textures")) {
                                JSONObject texturesJson = startPosJson.optJSONObject("textures");
                                carPoolingOrder.mStartIconPath = texturesJson.optString("icon");
                                carPoolingOrder.mStartTips = texturesJson.optString("text");
                            }
                        }

                        JSONObject endPosJson = orderJson.optJSONObject("endPos");
                        double endPosLon = endPosJson.optDouble("lon");
                        double endPosLat = endPosJson.optDouble("lat");
                        if (endPosLon > 0 && endPosLat > 0) {
                            carPoolingOrder.mEndPos = new LatLng(endPosLat, endPosLon);
                            carPoolingOrder.mEndIconPath = endPosJson.optString("icon");
                            if (TextUtils.isEmpty(carPoolingOrder.mEndIconPath) && endPosJson.has("textures")) {
                                JSONObject texturesJson = endPosJson.optJSONObject("textures");
                                carPoolingOrder.mEndIconPath = texturesJson.optString("icon");
                                carPoolingOrder.mEndTips = texturesJson.optString("text");
                            }
                        }
                        //保存数据到子单列表中
                        mSubCarPoolingOrders.add(carPoolingOrder);
                    }
                }

                // Waypoints depend on the parent order state. At 45000 each pickup is added as
                // type 0. When cancelled (100000 or 105000) both pickup and drop-off are added.
                // Otherwise each drop-off is added as type 1.
                if (mSubCarPoolingOrders != null && mSubCarPoolingOrders.size() > 0) {
                    mWayPointInfos = new ArrayList<WayPointInfo>();

                    //新订单，先清除老marker
                    if (mMarkerList != null && mMarkerList.size() > 0) {
                        for (Marker marker : mMarkerList) {
                            marker.setVisible(false);
                            marker.remove();
                            marker.destroy();
                        }
                        mMarkerList.clear();
                    }
                    mMarkerList = new ArrayList<Marker>();
                    //创建Marker
                    int zIndex = generateZIndex("startEnd");
                    // Successive sub-orders step down by 2, so each start marker (z) and end
                    // marker (z-1) stay together: 202/201, 200/199, 198/197.
                    for (CarPoolingOrder carPoolingOrder : mSubCarPoolingOrders) {
                        addMarker(mMap, carPoolingOrder, mMarkerList, zIndex);
                        zIndex = zIndex - 2;
                        if (mOrderState == 45000) {//司机到达起点
                            mWayPointInfos.add(new WayPointInfo(0, carPoolingOrder.orderId, carPoolingOrder.mStartPos));
                        } else if (mOrderState == 100000 || mOrderState == 105000) { // 已经取消
                            mWayPointInfos.add(new WayPointInfo(0, carPoolingOrder.orderId, carPoolingOrder.mStartPos));
                            mWayPointInfos.add(new WayPointInfo(1, carPoolingOrder.orderId, carPoolingOrder.mEndPos));

                        } else {
                            mWayPointInfos.add(new WayPointInfo(1, carPoolingOrder.orderId, carPoolingOrder.mEndPos));
                        }
                    }
                    // Outside states 45000 and 65000, the camera is fitted to every via marker
                    // using the overlay margins.
                    if (mOrderState != 45000 && mOrderState != 65000) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Marker marker : mMarkerList) {
                            builder.include(marker.getPosition());
                        }
                        if (mOrderState == 65000) {//服务中车的位置也要显示
                            Location location = LocationSDK.getInstance().getLatestLocation(true);
                            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                        LatLngBounds bounds = builder.build();
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, mOverlayOptions.getMarginLeft(),
                                mOverlayOptions.getMarginRight(),
                                mOverlayOptions.getMarginTop(),
                                mOverlayOptions.getMarginBottom()));
                    }
                } else {
                    // An array whose entries are all non-objects clears the waypoints. A missing
                    // or empty array leaves them unchanged.
                    mWayPointInfos = null;
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void setViaEtaCallback(JsFunctionCallback jsFunctionCallback) {
        mViaEtaJsCallback = jsFunctionCallback;
    }


    /**
     * 设置Marker zIndex
     *
     * @param type
     */
    private int generateZIndex(String type) {
        // Returns 51 for route, 1 for passenger, 251 for car and 10 for any other type. For
        // startEnd it returns the next value of a rising counter: 202, 203 and so on after a reset
        // to 201. Only startEnd changes state, so the order of its calls decides which marker ends
        // up on top.
        int zIndex = 1;
        switch (type) {
            case "route": {
                zIndex = 51;
                break;
            }

            case "passenger": {
                break;
            }
            case "startEnd": { //最小zIodex 是201,每次递增1
                currentStartEndZIndex = currentStartEndZIndex + 1;
                zIndex = currentStartEndZIndex;
                break;
            }
            case "car": {
                zIndex = 251;
                break;
            }
            default:
                zIndex = 10;
        }
        return zIndex;
    }

    /**
     * Called at the start of each updateSubOrder so that marker z-indexes do not keep climbing
     * across rebuilds.
     */
    private void resetAllZIndex() {
        //重置
        currentPassengerZIndex = initialPassengerZIndex;
        currentStartEndZIndex = initialStartEndZIndex;
    }

    /**
     * 新建途经点Marker
     *
     * @param currentCarPoolingOrder 乘客的小订单数据
     */
    private void addMarker(AMap aMap, CarPoolingOrder currentCarPoolingOrder, List<Marker> markers, int zIndex) {
        // Draws the via markers for one sub-order. For parent states 25000, 100000 and 105000 it
        // draws icon-only 56x56 markers at both pickup and drop-off, each only if its icon loads,
        // with the drop-off one z level below. In other states it draws one 100x100 marker with
        // icon and tips, at the pickup during 45000 and at the drop-off otherwise. Its z-index
        // comes from generateZIndex("passenger"), which is 1.
        View markerLayout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Bitmap markerBitmap;
        if (mOrderState == 25000 ||
                mOrderState == 100000 ||
                mOrderState == 105000) {
            //创建UI, 不带tips
            markerLayout = inflater.inflate(R.layout.marker_via_point_notips, null);
            ImageView iconIv = (ImageView) markerLayout.findViewById(R.id.marker_icon);
            //前图标
            String iconPath = null;

            if (!TextUtils.isEmpty(currentCarPoolingOrder.mStartIconPath)) {
                iconPath = currentCarPoolingOrder.mStartIconPath;
                Bitmap bitmap = AjxFileUtils.getImage(mAjxContext, iconPath);
                if (bitmap != null) {
                    iconIv.setImageBitmap(bitmap);
                    // The layout is snapshotted right after the icon is set, so reusing the same
                    // layout for the drop-off icon does not change the pickup marker already made.
                    markerBitmap = ResUtil.snapshotLayout(markerLayout, 56, 56);
                    Marker startMarker = aMap.addMarker(createMarkerOptions(currentCarPoolingOrder.mStartPos, markerBitmap));
                    startMarker.setTitle(VIA_MARKER_FLAG);
                    startMarker.setZIndex(zIndex);
                    markers.add(startMarker);
                }
            }


            if (!TextUtils.isEmpty(currentCarPoolingOrder.mEndIconPath)) {
                iconPath = currentCarPoolingOrder.mEndIconPath;
                Bitmap bitmap = AjxFileUtils.getImage(mAjxContext, iconPath);
                if (bitmap != null) {
                    iconIv.setImageBitmap(bitmap);
                    markerBitmap = ResUtil.snapshotLayout(markerLayout, 56, 56);
                    Marker endMarker = aMap.addMarker(createMarkerOptions(currentCarPoolingOrder.mEndPos, markerBitmap));
                    endMarker.setZIndex(zIndex - 1);
                    endMarker.setTitle(VIA_MARKER_FLAG);
                    markers.add(endMarker);
                }
            }
        } else {

            //创建UI
            markerLayout = inflater.inflate(R.layout.marker_via_point, null);
            TextView tipsTv = (TextView) markerLayout.findViewById(R.id.tip_tv);
            ImageView iconIv = (ImageView) markerLayout.findViewById(R.id.marker_icon);

            //前图标
            String iconPath = null;
            String tips = null;
            LatLng position = null;
            if (mOrderState == 45000) {
                if (!TextUtils.isEmpty(currentCarPoolingOrder.mStartIconPath)) {
                    iconPath = currentCarPoolingOrder.mStartIconPath;
                }
                tips = currentCarPoolingOrder.mStartTips;
                position = currentCarPoolingOrder.mStartPos;
            } else {
                if (!TextUtils.isEmpty(currentCarPoolingOrder.mEndIconPath)) {
                    iconPath = currentCarPoolingOrder.mEndIconPath;
                }
                tips = currentCarPoolingOrder.mEndTips;
                position = currentCarPoolingOrder.mEndPos;
            }

            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap bitmap = AjxFileUtils.getImage(mAjxContext, iconPath);
                if (bitmap != null) {
                    iconIv.setImageBitmap(bitmap);
                }
            }

            //后文字
            tipsTv.setText("尾号" + tips);
            // The layout is captured as a 100x100 bitmap after the icon and the "尾号" tips text
            // have been set.
            markerBitmap = ResUtil.snapshotLayout(markerLayout, 100, 100);
            Marker marker = aMap.addMarker(createMarkerOptions(position, markerBitmap));

            marker.setTitle(VIA_MARKER_FLAG);
            marker.setZIndex(generateZIndex("passenger"));

            markers.add(marker);

        }
    }

    /**
     * <p>
     * 创建途经点的 MarkerOptions
     *
     * @param latLng 位置
     * @param bitmap 图标
     * @return
     */
    private com.amap.api.maps.model.MarkerOptions createMarkerOptions(LatLng latLng, Bitmap bitmap) {
        // Anchored at (0.5, 0.5), so the middle of the bitmap sits on the coordinate.
        MarkerOptions markerOptions = new MarkerOptions();
        //设置marker坐标位置
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor(0.5f, 0.5f);
        return markerOptions;
    }

    /**
     * Mode 3 means quiet: the flag is set and queued speech is cleared. Any other mode turns quiet
     * off.
     */
    protected void onBroadcastModeChanged(int mode) {
        if (mode == 3) {
            mIsNaviQuietMode = true;
            PlaySoundUtils.getInstance().clear();
        } else {
            mIsNaviQuietMode = false;
        }
        Map log = new HashMap<>();
        log.put("action", "onBroadcastModeChanged");
        log.put("orderId", getOrderId());
        log.put("mode", mode + "");
        log.put("isNaviQuietMode", mIsNaviQuietMode + "");
        log.put("isInNavi", isInNavi() + "");
        log.put("isPlaySound", isPlaySound + "");
        ag.a("sdk", "sdk_playTTS", log);
    }

    /**
     * Sends the location history only when it is non-empty: to the SDK manager, and to the
     * location callback as errorCode 0 plus the locations as JSON.
     */
    private void uploadHistoryPoints() {
        List<SCTXTraceLocation> tracePoints = LocationSDK.getInstance().getHistoryPoints();
        if (!tracePoints.isEmpty()) {
            mDriverRouteManager.setHistoryPoints(tracePoints);

            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("errorCode", 0);
                resultJson.put("locations", JsonUtil.toJson(tracePoints));

                JsFunctionCallback callback = LocationSDK.getInstance().getJsFunctionCallback();
                if (callback != null) {
                    callback.callback(resultJson.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies navi view options from stored settings and hands the view and the options to
     * NaviSetManager. Type 0, used when navigation starts, also fills custom view slots 0, 1 and 3
     * of the top activity. Type 1, used after a via change, only reapplies the options. The
     * settings map as follows: playsound 3 is quiet; caption 2 is north-up, otherwise car-up;
     * viewMode 2 is day, 3 is night, otherwise auto; autochange 1 enables zoom, otherwise it is
     * off.
     */
    private void initSCTXConfig(int type) {
        if (type == 0) {
            Activity activity = AppLifecycleHandler.getTopActivity();
            if (activity instanceof IAjxActivity) {
                ((IAjxActivity) activity).addCustomView(0, mNaviInfoCallback.getCustomNaviBottomView());
                ((IAjxActivity) activity).addCustomView(1, mNaviInfoCallback.getCustomNaviView());
                ((IAjxActivity) activity).addCustomView(3, null);
            }
        }

        ((View) sctxNaviView.findViewById(R.id.road_name_container)).setVisibility(View.GONE);//隐藏下一条路
        mSctxNaviViewOptions.setShowDefaultNaviLayout(true);// 显示默认导航布局
        mSctxNaviViewOptions.setShowTrafficButton(true);//traffic button

        if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("playsound", "").equals("1") ||
                PropertyCollectUtil.getInstance().getMapSP().getStringValue("playsound", "").equals("2")) {
            mIsNaviQuietMode = false;

        } else if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("playsound", "").equals("3")) {
            mIsNaviQuietMode = true;
            PlaySoundUtils.getInstance().clear();
        } else {
            mIsNaviQuietMode = false;
        }

        if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("caption", "").equals("1")) {
            mSctxNaviViewOptions.setNaviAngleMode(SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE);//车头向上
        } else if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("caption", "").equals("2")) {
            mSctxNaviViewOptions.setNaviAngleMode(SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE);//正北向上
        } else {
            mSctxNaviViewOptions.setNaviAngleMode(SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE);//车头向上
        }

        if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("viewMode", "").equals("1")) {
            mSctxNaviViewOptions.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.AUTO);//自动
        } else if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("viewMode", "").equals("2")) {
            mSctxNaviViewOptions.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.DAY);//白天
        } else if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("viewMode", "").equals("3")) {
            mSctxNaviViewOptions.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.NEIGHT);//夜晚模式
        } else {
            mSctxNaviViewOptions.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.AUTO);//自动
        }


        if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("autochange", "").equals("1")) {
            mSctxNaviViewOptions.setAutoChangeNaviZoom(true);//自动地图缩放
        } else if (PropertyCollectUtil.getInstance().getMapSP().getStringValue("autochange", "").equals("0")) {
            mSctxNaviViewOptions.setAutoChangeNaviZoom(false);// 地图不缩放
        } else {
            mSctxNaviViewOptions.setAutoChangeNaviZoom(false);// 地图不缩放
        }

        sctxNaviView.setSCTXNaviViewOptions(mSctxNaviViewOptions);
        sctxNaviView.setSCTXNaviViewListener(mySCTXNaviViewListener);
        // Mode 1 is the mode that onViewModeChange treats as entering the navi page.
        sctxNaviView.changeViewMode(1);

        NaviSetManager.getInstance(mContext).setSctxNaviView(sctxNaviView);
        NaviSetManager.getInstance(mContext).setSctxNaviViewOptions(mSctxNaviViewOptions);

    }

    /**
     * Reacts to the navi view's mode changes and buttons, opening or closing the navi page and the
     * settings view. Several of its methods are empty.
     */
    private SCTXNaviViewListener mySCTXNaviViewListener = new SCTXNaviViewListener() {

        @Override
        public void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode naviViewMapMode) {
            //地图状态点击回调
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onMapTypeChanged");
            map.put("orderId", getOrderId());
            ag.a("sdk", "sdk_callback", map);


        }

        @Override
        public void onViewModeChange(int oldmode, int newmode) {
            //界面切换
            if (oldmode == 0) {
                // Only transitions from mode 0 are handled. Entering mode 1 resets the exit type,
                // reads path and param from the JSON stored by startNavi, resolves the path
                // against the script's directory, marks navi mode with that URL and opens the
                // page. A parse failure is printed and no page opens.
                if (newmode == 1) {
                    try {
                        NaviAjxListenerManager.getInstance().setExitNaviType(0);//退出导航类型初始化改为默认类型
                        JSONObject jsonObject = new JSONObject(jsonData);
                        //解析到url
                        String url = jsonObject.optString("path");
                        String param = jsonObject.optString("param");
                        url = joinPath(url);
                        NaviAjxListenerManager.getInstance().setInNaviMode(true, url);
                        startPage(url, param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Leaving mode 0 for any other mode after a via change reapplies options with
                    // type 1 and keeps the custom views. Otherwise the custom views in slots 0 to
                    // 3 are removed and navi mode is cleared.
                    if (changeRoute) {
                        changeRoute = false;//改变完路径
                        //需要重新规划路线
                        initSCTXConfig(1);
                    } else {
                        //移除自定义view
                        Activity activity = AppLifecycleHandler.getTopActivity();
                        if (activity instanceof IAjxActivity) {
                            ((IAjxActivity) activity).removeCustomView(0);
                            ((IAjxActivity) activity).removeCustomView(1);
                            ((IAjxActivity) activity).removeCustomView(2);
                            ((IAjxActivity) activity).removeCustomView(3);
                        }
                        NaviAjxListenerManager.getInstance().setInNaviMode(false, null);
                    }
                }
            }
        }

        @Override
        public void onNaviSettingClick() {

            // Each click inflates a new settings layout and places it in custom view slot 2. That
            // slot is removed again when navi mode ends through onViewModeChange.
            viewSet = LayoutInflater.from(mContext).inflate(R.layout.sctx_navi_set_layout, null);
            NaviSetManager.getInstance(mContext).setView(viewSet);
            NaviSetManager.getInstance(mContext).initView();
            Activity activity = AppLifecycleHandler.getTopActivity();
            if (activity instanceof IAjxActivity) {
                ((IAjxActivity) activity).addCustomView(2, viewSet);
            }
            NaviSetManager.getInstance(mContext).startTast();
        }

        @Override
        public boolean onNaviBackClick() {
            // 返回按钮被点击了,结束导航.而不需要等sdk返回的退出导航界面状态回调。

            mSctxNaviViewOptions.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.DAY);
            // Returns the view to mode 0 with day map mode. It then sets exit type 2 before
            // naviMode, so naviMode treats the exit as manual, and reports onStopNavi without
            // waiting for the view's own callback.
            sctxNaviView.changeViewMode(0);
            sctxNaviView.setSCTXNaviViewOptions(mSctxNaviViewOptions);
            viewSet = null;
            //定义退出导航的类型
            NaviAjxListenerManager.getInstance().setExitNaviType(2);
            naviMode();

            NaviAjxListenerManager.getInstance().invokeAjxCallback("onStopNavi", null);
            return false;
        }

        @Override
        public void onOverviewButtonClick() {

        }

        @Override
        public void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode naviAngleMode) {

        }

        @Override
        public void onNaviViewShowMode(int i) {

        }

        @Override
        public void onSCTXNaviViewLoaded() {

        }
    };

    /**
     * Performs the same view reset as the back button but leaves the exit type unchanged, so
     * naviMode stops speech only if the type is already 2.
     */
    public void customStopNavi() {
        mSctxNaviViewOptions.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.DAY);
        sctxNaviView.changeViewMode(0);
        sctxNaviView.setSCTXNaviViewOptions(mSctxNaviViewOptions);
        naviMode();
    }

    private void naviMode() {
        // Cancels the offline countdown, drops the stored first prompt and clears quiet mode. A
        // manual exit (type 2) also stops SDK speech and clears the app's sound queue.
        mMainHandler.removeMessages(0);

        mFirstNaviTTS.remove(getOrderId());
        mIsNaviQuietMode = false;
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId()); // 订单id
            logJson.put("type", 0);
            ag.a("sdk", "sdk_exit_navi", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (NaviAjxListenerManager.getInstance().getExitNaviType() == 2) {
            //手动退出导航
            AMapNavi.getInstance(AMapAppGlobal.getApplication()).stopSpeak();
            PlaySoundUtils.getInstance().clear(); //手动点取消删除tts播报
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId()); // 订单id
                logJson.put("type", 0);
                ag.a("sdk", "exit_navi_by_hand", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //url处理
    private String joinPath(String urlPath) {
        // A URL without a scheme is resolved relative to the directory of the current script path:
        // for a jsPath of "a/b/main.js" the base is "a/b/". If jsPath has no "/", lastIndexOf
        // gives -1 and the base is empty.
        String handledUrlPath = PathUtils.preProcessUrl(urlPath);
        final Uri targetUri = Uri.parse(handledUrlPath);
        String targetUriScheme = targetUri.getScheme(); // file, http, https
        String jsPath = iAjxContext.getJsPath();
        if (TextUtils.isEmpty(targetUriScheme) && !TextUtils.isEmpty(jsPath)) {
            // 相对路径与 jsPath 所在目录拼接
            int end = jsPath.lastIndexOf("/");
            String basePath = jsPath.substring(0, end + 1);
            handledUrlPath = PathUtils.processPath(basePath, handledUrlPath);
        }
        return handledUrlPath;
    }

    /**
     * Opens the page only when a page context exists and the root view is an AmapAjxView, whose
     * result executor is passed along. The request code is 99.
     */
    private void startPage(String url, Object jsData) {
        IPageContext pageContext = AMapPageUtil.getPageContext();
        AjxView ajxView = iAjxContext.getDomTree().getRootView();
        if (pageContext != null && ajxView instanceof AmapAjxView) {
            PageBundle pageBundle = new PageBundle();
            pageBundle.putString("url", url);
            pageBundle.putObject("jsData", jsData);
            pageBundle.putObject("resultExecutor", ((AmapAjxView) ajxView).getAjxFragmentResultExecutor());
            pageContext.startPageForResult(Ajx3Page.class, pageBundle, 99);
        }
    }

    //获取是否开启开车自动导航 true:开始导航，false：需要手动开始导航
    private String getNaviType() {
        // An empty default means automatic navi is off unless the value is exactly "true".
        SharedPreferences sharedPreferences = AMapAppGlobal.getApplication().getSharedPreferences("persistentSettingConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("driverAutoNavi", "");
    }

}
