package com.autonavi.server.patch;

/**
 * Stand-in for the native patch (hot fix) service: answers with the patch a caller offered
 * (nothing by default).
 */
public class PatchServer {
    public static class Patch {
        public final int version;
        public final byte[] data;

        Patch(int version, byte[] data) {
            this.version = version;
            this.data = data.clone();
        }
    }

    private static Patch sLatest;

    public static synchronized void offer(int version, byte[] data) {
        sLatest = new Patch(version, data);
    }

    /** The newest offered patch, or null. */
    public static synchronized Patch getLatestPatch() {
        return sLatest;
    }

    public static synchronized void clear() {
        sLatest = null;
    }
}
