package com.autonavi.business.ajx3.upgrade;

import org.json.JSONObject;

import unnamed.AppLogger;

/**
 * Action logs of the script layer (page, action, parameters), kept in the app's event log.
 */
public class Ajx3ActionLogUtil {
    public static void actionEventOnline(String page, String action, JSONObject params) {
        // A null parameter object is logged as an empty JSON object.
        AppLogger.logEvent(page, action, params == null ? "{}" : params.toString());
    }
}
