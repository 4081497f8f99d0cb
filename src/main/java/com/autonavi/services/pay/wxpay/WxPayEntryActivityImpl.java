package com.autonavi.services.pay.wxpay;

/**
 * The app's handler of the wx pay entry, held by WxPayEntryActivityUtil.
 */
public class WxPayEntryActivityImpl {
}
