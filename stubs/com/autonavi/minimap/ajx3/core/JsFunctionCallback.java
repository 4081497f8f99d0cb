package com.autonavi.minimap.ajx3.core;

/**
 * Stand-in for the script engine's handle on a script function: native code calls it back with
 * its arguments; the script side supplies the implementation.
 */
public interface JsFunctionCallback {
    Object callback(Object... args);
}
