// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/** Source of message ids (msgId). */
public class MessageCounter {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static int increaseCount() {
        return COUNT.incrementAndGet();
    }
}
