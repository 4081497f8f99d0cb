package com.autonavi.minimap.ddshare;

import com.autonavi.services.share.ddshare.DDShareActivityImpl;

/**
 * Holds the app's handler of the dd share entry.
 */
public class DDShareActivityUtil {
    private static DDShareActivityImpl sImpl;

    /**
     * The last call wins, and passing null clears the held handler.
     */
    public static void setIDDShareActivityUtil(DDShareActivityImpl impl) {
        sImpl = impl;
    }
}
