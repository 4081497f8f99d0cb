package com.autonavi.foundation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the app's services by the interface they serve; the application registers them at
 * start.
 */
public class AMapServiceManager {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized <T> void register(Class<T> service, T impl) {
        // A later register for the same interface replaces the earlier implementation.
        sServices.put(service, impl);
    }

    public static synchronized <T> T getService(Class<T> service) {
        // Null when nothing is registered for the interface.
        return service.cast(sServices.get(service));
    }
}
