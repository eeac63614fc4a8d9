// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif 1.2.8): the library decodes and plays
// GIFs in its own native library, which does not load on this JVM. This one takes the frame delays from the
// GIF's bytes (its duration) and draws nothing; it runs from its creation (or start()) until its loops have
// played, or stop(). The library's other classes (GifImageView, ...) are used as served.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {

    private final int duration;
    private int loopCount;
    private long startedAt;
    private boolean stopped;

    public GifDrawable(Resources res, int id) throws IOException {
        this(res.openRawResource(id));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(resolver.openInputStream(uri));
    }

    private GifDrawable(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        byte[] gif = out.toByteArray();
        if (gif.length < 6 || !new String(gif, 0, 3, "US-ASCII").equals("GIF")) {
            throw new IOException("not a GIF");
        }
        int delays = 0;
        for (int i = 0; i + 5 < gif.length; i++) { // graphic control extensions: 21 F9 04 flags delay(2, 1/100 s)
            if ((gif[i] & 0xFF) == 0x21 && (gif[i + 1] & 0xFF) == 0xF9 && gif[i + 2] == 4) {
                delays += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10;
            }
        }
        duration = delays;
        startedAt = SystemClock.uptimeMillis();
    }

    /** How often it plays (0: for ever). */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** One loop's length in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void startAnimation(long delayMillis) {
        startedAt = SystemClock.uptimeMillis() + delayMillis;
        stopped = false;
    }

    @Override
    public void start() {
        startAnimation(0);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public boolean isRunning() {
        return !stopped && (loopCount == 0 || SystemClock.uptimeMillis() - startedAt < (long) duration * loopCount);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
