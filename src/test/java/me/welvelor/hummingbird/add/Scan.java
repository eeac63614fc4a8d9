package me.welvelor.hummingbird.add;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import me.welvelor.hummingbird.AppStart;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.activity.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shows the scanner the host started a camera frame holding a QR code of text, and hands its result back to the host. */
public final class Scan {

    static void scan(Activity host, String text) throws Exception {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        AppStart.holdQr(capture, text);
        TestCloud.until(capture::isFinishing);
        shadowOf(host).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}
