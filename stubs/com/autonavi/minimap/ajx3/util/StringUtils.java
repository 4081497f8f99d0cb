package com.autonavi.minimap.ajx3.util;

/**
 * Stand-in for the script engine's string helpers: parses a script's boolean text.
 */
public class StringUtils {
    /** True for "true" in any case, ignoring surrounding spaces. */
    public static boolean parseBoolean(String value) {
        return value != null && Boolean.parseBoolean(value.trim());
    }
}
