/*
 * Runs a live camera preview and decodes QR codes from its frames off the main thread. onResume
 * creates a decode HandlerThread and hooks the surface callbacks, and onPause removes the
 * callbacks, closes the camera and quits that thread. surfaceCreated opens and starts the camera,
 * which then feeds onPreviewFrame. Each accepted frame is handed to the decode thread, gated by
 * the decoding and done flags that the camera and decode threads share. The first decoded text is
 * posted back to the main thread, where deliver returns it and closes the screen.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.ys7.YsUtil;

/**
 * QR scanner: shows the back camera and decodes preview frames until a QR code is read, then
 * returns its text with RESULT_OK in the "result" extra. Without a usable camera it says so and
 * closes with RESULT_CANCELED. The title bar's right button closes with YsUtil.RESULT_YS: the user
 * types a camera's serial number instead.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";

    private SurfaceView surfaceView;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Built during field initialisation on the UI thread, so its posts run on the main looper,
     * where deliver can call setResult and finish.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Used only on the decode thread; onCreate sets its hints once before any frame arrives.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * True while a frame is being decoded; frames arriving meanwhile are dropped.
     */
    private volatile boolean decoding;
    /**
     * Set only on the decode thread, once text is found; after that, frames are skipped and no
     * second result is posted.
     */
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Limiting the formats to QR_CODE spares zxing from trying every other format on each
        // frame; text is read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        surfaceView = new SurfaceView(this);
        setContentView(R.layout.activity_basetitle);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(surfaceView);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.capture_title);
        TextView typeSerial = (TextView) findViewById(R.id.tv_next);
        typeSerial.setText(R.string.capture_type_serial);
        typeSerial.setVisibility(View.VISIBLE);
        // One listener serves both buttons: tv_next closes with YsUtil.RESULT_YS, the back arrow
        // with RESULT_CANCELED.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(v.getId() == R.id.tv_next ? YsUtil.RESULT_YS : RESULT_CANCELED);
                finish();
            }
        };
        typeSerial.setOnClickListener(close);
        findViewById(R.id.iv_back).setOnClickListener(close);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread on every resume, because onPause quits the previous one and a quit looper
        // cannot be reused.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Back from pause the surface may still exist, and then no surfaceCreated follows.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        // Order matters: detach from the surface first, then stop the camera so no more frames are
        // posted, and only then quit the thread those frames were posted to.
        surfaceView.getHolder().removeCallback(this);
        closeCamera();
        decodeThread.quit();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none, hence the check below.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            // Rotates only the on-screen preview for a portrait screen; the frame buffers given to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when listed, because setParameters throws on an
            // unsupported mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera not available", e);
            closeCamera();
            Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Drops the frame while another is decoding, after a result has been found, or when the
        // buffer is null.
        if (decoding || done || data == null) {
            return;
        }
        // Read for each frame so that decode gets the dimensions of this exact buffer.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before posting, so frames that arrive before the task even starts are dropped too;
        // the task clears the flag once decoding ends.
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                decoding = false;
                // Tasks run one at a time on the single decode thread, and only this thread sets
                // done, so at most one deliver is ever posted.
                if (text != null && !done) {
                    done = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(text);
                        }
                    });
                }
            }
        });
    }

    /**
     * Decodes one NV21 preview frame (its luminance plane is all zxing needs), or returns null.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // The crop covers the whole frame, from (0,0) to width by height, and the final false
            // means the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decodeWithState keeps the hints set in onCreate instead of resetting them on every
            // call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Runs after success and failure alike, clearing the reader's per-decode state so the
            // next frame starts fresh.
            reader.reset();
        }
    }

    private void deliver(String text) {
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Can be called more than once, since camera is nulled after release; onPause,
     * surfaceDestroyed and the error path all call it.
     */
    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives while the preview stops and
            // the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
