// Stand-in for Fabric (not served): only the members this app calls.
package io.fabric.sdk.android;

public interface Logger {

    void e(String tag, String text);
}
