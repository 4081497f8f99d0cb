package com.autonavi.foundation.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The arguments a page is started with or hands back as its result, plus start flags with a value
 * each (flag 4: bring back the page that many places from the top).
 */
public class PageBundle {
    /** startPage brings back the page n-th from the top (n is the flag's value) instead of a new one. */
    public static final int FLAG_BACK_TO_INDEX = 4;

    /**
     * Insertion order is kept, so keySet lists keys in the order they were put.
     */
    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private final Map<Integer, Integer> mFlags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        // A value that is not a string comes back as its toString.
        return value == null ? null : value.toString();
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    public Set<String> keySet() {
        return mValues.keySet();
    }

    public void setFlags(int flag, int value) {
        // Setting the same flag again replaces its value.
        mFlags.put(flag, value);
    }

    public boolean hasFlag(int flag) {
        return mFlags.containsKey(flag);
    }

    public int getFlagValue(int flag) {
        Integer value = mFlags.get(flag);
        // Gives 0 for an unset flag; use hasFlag to tell that apart from a flag set to 0.
        return value == null ? 0 : value;
    }
}
