/*
 * The spawn runnable records a start time every SPAWN_MS while running and reposts itself through
 * the view. onDraw turns each start time into a progress value against the wall clock. From that
 * value it takes the radius and fading alpha through the interpolator, drops finished circles, and
 * schedules the next frame while any circle remains. Both spawn and onDraw run on the main thread,
 * so they share circleStarts without locking.
 */
package me.welvelor.ys7.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circles that grow from the initial radius to the view's edge and fade out, a new one every SPAWN_MS while running.
 */
public class WaveView extends View {
    private static final long DURATION_MS = 2000;
    private static final long SPAWN_MS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times in milliseconds, oldest first; each is removed once DURATION_MS has passed.
     */
    private final List<Long> circleStarts = new ArrayList<>();
    private Interpolator interpolator = new LinearInterpolator();
    private float initialRadius;
    private boolean running;

    private final Runnable spawn = new Runnable() {
        @Override
        public void run() {
            if (running) {
                long now = System.currentTimeMillis();
                circleStarts.add(now);
                invalidate();
                postDelayed(this, SPAWN_MS);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Called directly, so the first circle appears at once; it then reposts itself every
            // SPAWN_MS.
            spawn.run();
        }
    }

    /** New circles stop; the ones already drawn finish growing. */
    public void stop() {
        running = false;
        // Drops the pending spawn; the running check inside spawn would also end the chain.
        removeCallbacks(spawn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, so the largest circle touches the nearer edges.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The alpha set with setColor is the base for every circle, and it is restored after the
        // loop.
        int alpha = paint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> it = circleStarts.iterator();
        while (it.hasNext()) {
            // A circle started 500 ms ago has progress 0.25. With the linear interpolator, an
            // initial radius of 20 and a maximum of 100, the radius is 40 and the alpha is 255 ×
            // 0.75 → 191.
            float progress = (now - it.next()) / (float) DURATION_MS;
            if (progress >= 1f) {
                it.remove();
                continue;
            }
            float radius = initialRadius + (maxRadius - initialRadius) * interpolator.getInterpolation(progress);
            paint.setAlpha((int) (alpha * (1f - interpolator.getInterpolation(progress))));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        paint.setAlpha(alpha);
        // Redraws about every 16 ms only while circles remain, so after stop() drawing ends once
        // the last circle finishes.
        if (!circleStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
