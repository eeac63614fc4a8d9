package me.welvelor.hummingbird.add;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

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
        show(capture, text);
        TestCloud.until(capture::isFinishing);
        shadowOf(host).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Holds a QR code of text in front of the scanner's camera (hands the scanner camera frames until it reads one). */
    public static void show(CaptureActivity capture, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findSurface(capture.getWindow().getDecorView())).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        int size = 200;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // A few codes are not found in one frame, as a phone held one way can miss them: each next frame holds it turned a quarter.
        for (int turn = 0; turn < 4 && !capture.isFinishing(); turn++) {
            byte[] nv21 = new byte[size * size * 3 / 2];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int px = x, py = y;
                    for (int t = 0; t < turn; t++) {
                        int keep = px;
                        px = py;
                        py = size - 1 - keep;
                    }
                    nv21[y * size + x] = (byte) (qr.get(px, py) ? 0 : 255);
                }
            }
            shadowOf(camera).invokePreviewCallback(nv21);
            Handler decoder = ReflectionHelpers.getField(capture, "decodeHandler");
            shadowOf(decoder.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    private static SurfaceView findSurface(android.view.View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = findSurface(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
