package com.autonavi.foundation.network;

import java.util.UUID;

/**
 * The parameters that the app's requests carry: the source application that opened the app, the
 * session id and the app-start id. The ids are made when first asked for and made anew after a clear.
 */
public class NetworkParam {
    private static String sSa;
    private static String sSessionId;
    private static String sAppstartid;

    public static synchronized void setSa(String sa) {
        sSa = sa;
    }

    public static synchronized String getSa() {
        // Null until setSa is called.
        return sSa;
    }

    public static synchronized String getSessionId() {
        if (sSessionId == null) {
            // A new random id, kept until clearSession.
            sSessionId = UUID.randomUUID().toString();
        }
        return sSessionId;
    }

    public static synchronized String getAppstartid() {
        if (sAppstartid == null) {
            // The first ask's time in epoch milliseconds as a decimal string, kept until
            // clearAppstartid.
            sAppstartid = String.valueOf(System.currentTimeMillis());
        }
        return sAppstartid;
    }

    public static synchronized void clearSession() {
        sSessionId = null;
    }

    public static synchronized void clearAppstartid() {
        sAppstartid = null;
    }
}
