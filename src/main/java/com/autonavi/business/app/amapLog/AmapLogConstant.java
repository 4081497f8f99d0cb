/*
 * String constants for log records: a group name, event codes for the main group, navigation SDK
 * codes, other business codes, and the channel a record comes from. There is no logic and no
 * state, only public static final Strings that can be read without an instance. Each constant is
 * just its literal value, so changing a value, not a name, changes the string that every user of
 * the constant passes along.
 */
package com.autonavi.business.app.amapLog;

/**
 * Every value here is a compile-time constant, so Java copies the literal into each class that
 * uses it, and a changed value reaches a user only once that class is recompiled as well.
 */
public class AmapLogConstant {

    //所有埋点日志eventcode的定义都归总到这里
    /*****************************标准埋点*************************开始**********/
    /* 分组名称GROUP_NAME_* */
    /**
     * 主分组
     */
    public static final String GROUP_NAME_MAIN = "paas.main";

    //主分组eventcode
    /**
     * app运行初始化、manager的创建等操作
     */
    public static final String ALC_EVENTCODE_APPINIT = "appInit";
    /**
     * 异常相关操作
     */
    public static final String ALC_EVENTCODE_EXCEPTION = "exception";
    /**
     * Main-group codes are bare words with no "sdk_" prefix, unlike the navigation SDK codes
     * below.
     */
    public static final String ALC_EVENTCODE_JSACTION = "jsAction";
    public static final String ALC_EVENTCODE_PRINTER = "printer";
    //从后台进入前台
    public static final String ALC_EVENTCODE_MOVETOFRONT = "moveToFront";
    //从前台进入后台
    public static final String ALC_EVENTCODE_EnterBackground = "enterBackground";
    // 从后台进入前台onResume
    public static final String ALC_EVENTCODE_EnterForeground = "enterForeground";
    //页面切换
    public static final String ALC_EVENTCODE_PAGESWITCH = "pageSwitch";
    //拨打电话
    public static final String ALC_EVENTCODE_DIAL = "dial";
    /**
     * The value is the uppercase "IM", so any text match on it must use that exact case.
     */
    public static final String ALC_EVENTCODE_IM = "IM";
    //自定义弹框
    public static final String ALC_EVENTCODE_ALERT = "alert";
    //自定义Toast
    public static final String ALC_EVENTCODE_TOAST = "toast";
    //调用亮度Native
    public static final String ALC_EVENTCODE_BRIGHTNESS = "Brightness";

    //反作弊log
    public static final String ALC_EVENTCODE_ANTIDEBUG = "antiDebug";
    //Tinker
    public static final String ALC_EVENTCODE_TINKER = "tinker";


    /*************************** 高德sdk埋点 *****************************/

    /**
     * 开始导航
     */
    public static final String ALC_EVENTCODE_START_NAVI = "sdk_start_navi";
    /**
     * 回调SDK
     */
    public static final String ALC_EVENTCODE_SDK_CALLBACK = "sdk_callback";
    /**
     * sdk异常
     */
    public static final String ALC_EVENTCODE_SDK_ROUTE_ERROR = "sdk_navipath_error";
    /**
     * 算路成功
     */
    public static final String ALC_EVENTCODE_CALC_ROUTE_SUCCESS = "sdk_calc_route_success";
    /**
     * 算路失败
     */
    public static final String ALC_EVENTCODE_CALC_ROUTE_FAIL = "sdk_calc_route_fail";
    /**
     * These three keep the "sdk_" prefix; the middle value mixes in camelCase as
     * "sdk_onNaviRouteNotify".
     */
    public static final String ALC_EVENTCODE_EXIT_NAVI = "sdk_exit_navi";
    public static final String ALC_EVENTCODE_CALL_ROUTENOTIFY = "sdk_onNaviRouteNotify";
    public static final String ALC_EVENTCODE_RECALC_ROUTE = "sdk_recalc_route";
    /**
     * 手动退出导航
     */
    public static final String ALC_EVENTCODE_EXIT_NAVI_HAND = "exit_navi_by_hand";
    /**
     * The value for MUTI_ROUTE is spelled "sdk_muti_route", and a search must use that exact
     * spelling.
     */
    public static final String ALC_EVENTCODE_SDK_MANAGER_DESTROY = "sdk_manager_destroy";
    public static final String ALC_EVENTCODE_SDK_PLAYTTS = "sdk_playTTS";
    public static final String ALC_EVENTCODE_MUTI_ROUTE = "sdk_muti_route";
    /**
     * 打开Gps
     */
    public static final String ALC_EVENTCODE_GPS = "gps";
    /**
     * 判断是否打开网络
     */
    public static final String ALC_EVENTCODE_NETWORK = "network";
    /**
     * These sit in the SDK section but carry no "sdk_" prefix in their values.
     */
    public static final String ALC_EVENTCODE_BURYINGPOINT = "buryingPoint";
    public static final String ALC_EVENTCODE_SCAN_CELL_RESULT = "scan_cells_result";
    /**
     * 高德发出的声音日志
     */
    public static final String ALC_EVENTCODE_PLAYTTS_ERROE = "playTTS_error";
    /**
     * Plain snake_case values, with no prefix.
     */
    public static final String ALC_EVENTCODE_UPLOAD_NAVIPATH = "upload_navipath";
    public static final String ALC_EVENTCODE_RECORD_STOP = "record_stop";


    /***********************************其他埋点***************************/

    /**
     * 接单相关操作
     */
    public static final String ALC_EVENTCODE_INIT_ORDER = "initOrder";

    /**
     * 设置订单状态相关操作
     */
    public static final String ALC_EVENTCODE_SET_ORDER_STATE = "sdkSetOrderState";

    /**
     * aliProtect接口调用耗时
     */
    public static final String ALC_EVENTCODE_RPSDK = "rpsdk";
    /**
     * stfaceSDK接口调用耗时
     */
    public static final String ALC_EVENTCODE_STSDK = "stfacesdk";
    /**
     * 人脸扫描相关操作
     */
    public static final String ALC_EVENTCODE_FACESCAN = "facescan";
    /**
     * 风险区域判断结果log
     */
    public static final String ALC_EVENTCODE_DANGERJURISDICTION = "dangerJurisdiction";
    /**
     * The constant's name differs from its value, so records show "UpdateNaviLocation", starting
     * with an uppercase letter unlike most codes here.
     */
    public static final String ALC_EVENTCODE_NETWORKNAVI = "UpdateNaviLocation";
    /**
     * 应用签名的log
     */
    public static final String ALC_EVENTCODE_APPSIGNERROR = "app_sign_error";

    /**
     * 通话状态监听log
     */
    public static final String ALC_EVENTCODE_CALL_STATE_CHANGE = "onCallStateChanged";

    /***********************************渠道来源***************************/
    //渠道来源:native、ajx、sdk
    public static final String ALC_FROM_NATIVE = "native";
    /**
     * These two, with ALC_FROM_NATIVE, make up the three channel values listed in the comment
     * above.
     */
    public static final String ALC_FROM_AJX = "ajx";
    public static final String ALC_FROM_SDK = "sdk";

    /*****************************标准埋点*************************结束**********/
}
