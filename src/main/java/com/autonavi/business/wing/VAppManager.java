package com.autonavi.business.wing;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app's modules (registered VApps) of the main screen's moments: created with the base
 * permissions granted, and the map rendered for the first time (told once).
 */
public class VAppManager {

    /** A module of the app that wants to hear of the main screen's moments. */
    public interface VApp {
        void onActivityCreateWithPermission();

        void onMapFirstRendered();
    }

    private static final VAppManager sInstance = new VAppManager();

    private final List<VApp> mVApps = new ArrayList<>();
    private boolean mMapRendered;

    public static VAppManager getInstance() {
        return sInstance;
    }

    public void register(VApp vApp) {
        mVApps.add(vApp);
    }

    public void dispatchActivityOnCreateWithPermission() {
        // Iterates a copy so a VApp may register others during the call; those are not called this
        // round.
        for (VApp vApp : new ArrayList<>(mVApps)) {
            vApp.onActivityCreateWithPermission();
        }
    }

    public void dispatchMapFirstRendered() {
        // Only the first call is passed on; a VApp registered later never hears of the first
        // render.
        if (mMapRendered) {
            return;
        }
        mMapRendered = true;
        for (VApp vApp : new ArrayList<>(mVApps)) {
            vApp.onMapFirstRendered();
        }
    }
}
