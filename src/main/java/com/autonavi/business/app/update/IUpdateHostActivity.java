package com.autonavi.business.app.update;

/**
 * The activity that can end the app, e.g. when the user leaves it or an update requires it.
 */
public interface IUpdateHostActivity {
    void onExitApp();

    boolean onExitAppConfirmed();
}
