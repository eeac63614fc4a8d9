// Stand-in for the Huawei push agent SDK (not served): only the members this app calls.
package com.huawei.android.pushagent;

public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }
}
