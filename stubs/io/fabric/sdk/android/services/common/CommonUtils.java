// Stand-in for Fabric (not served): only the members this app calls.
package io.fabric.sdk.android.services.common;

import io.fabric.sdk.android.Fabric;

public class CommonUtils {

    /** Logs the problem; the stand-in never runs as a debuggable Fabric build, so it does not throw. */
    public static void logOrThrowIllegalStateException(String logTag, String errorMsg) {
        Fabric.getLogger().e(logTag, errorMsg);
    }
}
