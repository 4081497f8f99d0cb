package com.autonavi.business.pages.lifehook;

import android.support.annotation.NonNull;

/**
 * The app-wide activity life-cycle events that listeners can follow.
 */
public interface IActivityLifeCycleManager {
    /** The app came to the front, went to the background, or its last activity ended. */
    interface IFrontAndBackSwitchListener {
        /**
         * cls is the class of the activity whose start, stop or destroy caused the event.
         */
        void onForeground(@NonNull Class<?> cls);

        void onBackground(@NonNull Class<?> cls);

        void onExit(@NonNull Class<?> cls);
    }
}
