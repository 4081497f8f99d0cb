package com.autonavi.common;

/**
 * The answer of an asynchronous call: its result, or the error that ended it.
 */
public interface Callback<T> {
    /**
     * Gets the result when the call succeeds; on failure error is called instead.
     */
    void callback(T result);

    void error(Throwable ex, boolean isCallbackError);
}
