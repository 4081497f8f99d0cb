package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * Tells the script engine the state of the host activity (start, resume, pause, stop).
 */
public class ActivityStateDispatch {
    public static final String MESSAGE_ACTIVITY_STATE = "_native_activity_state";

    public void onActivityStartCallback() {
        dispatch("start");
    }

    public void onActivityResumeCallback() {
        dispatch("resume");
    }

    public void onActivityPauseCallback() {
        dispatch("pause");
    }

    public void onActivityStopCallback() {
        dispatch("stop");
    }

    private void dispatch(String state) {
        // Each state goes as the message MESSAGE_ACTIVITY_STATE with the state name as its value.
        // Renaming either one changes what the script engine receives.
        Ajx.getInstance().postModuleMessageToAjx(MESSAGE_ACTIVITY_STATE, state);
    }
}
