package com.autonavi.business.scheme;

import android.content.Intent;

/**
 * Takes a deep-link intent; true when it handled the intent.
 */
public interface IIntentInterceptor {
    /**
     * A return of true means the intent needs no further handling.
     */
    boolean dispatch(Intent intent);
}
