package com.autonavi.minimap.wxpay;

import com.autonavi.services.pay.wxpay.WxPayEntryActivityImpl;

/**
 * Holds the app's handler of the wx pay entry.
 */
public class WxPayEntryActivityUtil {
    private static WxPayEntryActivityImpl sImpl;

    /**
     * The last call wins, and passing null clears the held handler.
     */
    public static void setIWxPayEntryActivityUtil(WxPayEntryActivityImpl impl) {
        sImpl = impl;
    }
}
