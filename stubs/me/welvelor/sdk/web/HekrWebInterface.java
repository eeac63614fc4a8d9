// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.web;

import android.content.Context;

/** The screen that hosts a device control page. */
public interface HekrWebInterface {

    Context getContext();

    /** The page asked to be closed. */
    void onFinish();
}
