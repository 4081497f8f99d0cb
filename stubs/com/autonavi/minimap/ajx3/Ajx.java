package com.autonavi.minimap.ajx3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the script engine's entry point: keeps the services started (by id, with their
 * page path) and the module messages posted to the scripts; runs no script.
 */
public class Ajx {
    private static final Ajx sInstance = new Ajx();

    private final Map<String, String> mServices = new LinkedHashMap<>();
    private final List<String[]> mMessages = new ArrayList<>();

    public static Ajx getInstance() {
        return sInstance;
    }

    public synchronized void startService(String id, String path) {
        mServices.put(id, path);
    }

    public synchronized void stopService(String id) {
        mServices.remove(id);
    }

    public synchronized boolean isServiceRunning(String id) {
        return mServices.containsKey(id);
    }

    public synchronized void postModuleMessageToAjx(String key, String value) {
        mMessages.add(new String[]{key, value});
    }

    /** The values posted under the key, oldest first. */
    public synchronized List<String> getModuleMessages(String key) {
        List<String> values = new ArrayList<>();
        for (String[] message : mMessages) {
            if (message[0].equals(key)) {
                values.add(message[1]);
            }
        }
        return values;
    }

    /** Stops every service and drops the messages. */
    public synchronized void destroy() {
        mServices.clear();
        mMessages.clear();
    }
}
