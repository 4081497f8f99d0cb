package com.autonavi.server.bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the script-bundle update service: answers with the bundles a caller offered
 * (nothing by default); each bundle has a name, a version and its files by path.
 */
public class BundleServer {
    public static class Bundle {
        public final String name;
        public final int version;
        public final Map<String, String> files;

        Bundle(String name, int version, Map<String, String> files) {
            this.name = name;
            this.version = version;
            this.files = Collections.unmodifiableMap(new LinkedHashMap<>(files));
        }
    }

    private static final Map<String, Bundle> sBundles = new LinkedHashMap<>();

    /** Offers a bundle version, replacing what was offered under its name. */
    public static synchronized void offer(String name, int version, Map<String, String> files) {
        sBundles.put(name, new Bundle(name, version, files));
    }

    public static synchronized List<Bundle> getLatestBundles() {
        return new ArrayList<>(sBundles.values());
    }

    public static synchronized void clear() {
        sBundles.clear();
    }
}
