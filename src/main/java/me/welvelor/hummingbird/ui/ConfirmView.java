/*
 * Draws one of three marks chosen by state: a turning three-quarter arc while progressing, or a
 * circle that fills in with a check or a cross. animatedWithState sets the state and replaces the
 * animator, whose updates write value and redraw. onDraw reads value as an angle or as a 0..1
 * fraction, depending on the state. Colours are set on the single shared paint in each frame.
 */
package me.welvelor.hummingbird.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Config progress mark: a turning arc while progressing, then a drawn check (success) or cross
 * (fail) inside a full circle.
 */
public class ConfirmView extends View {

    public enum State {
        Progressing, Success, Fail
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private State state = State.Progressing;
    private ValueAnimator animator;
    /**
     * Rotation while progressing; 0..1 share of the mark drawn once finished.
     */
    private float value;

    public ConfirmView(Context context) {
        this(context, null);
    }

    public ConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public State getState() {
        return state;
    }

    /**
     * The old animator is cancelled before a new one is made, so only the latest state's animator
     * feeds value. Progressing loops forever, while Success and Fail run once over half a second.
     */
    public void animatedWithState(State state) {
        this.state = state;
        if (animator != null) {
            animator.cancel();
        }
        if (state == State.Progressing) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A centred square, inset by half the stroke, so the ring fits the shorter side.
        bounds.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
        switch (state) {
            case Progressing:
                paint.setColor(Color.parseColor("#06a4f0"));
                // Sweeps 270 degrees from the animated angle; the -90 offset puts angle 0 at the
                // top.
                canvas.drawArc(bounds, value - 90, 270, false, paint);
                break;
            case Success:
                paint.setColor(Color.parseColor("#4caf50"));
                // The circle grows clockwise from the top, so at value 0.5 it sweeps 180 degrees.
                canvas.drawArc(bounds, -90, 360 * value, false, paint);
                // Check mark from the left point through the bottom to the upper right.
                drawPolyline(canvas, value, cx - size * 0.22f, cy, cx - size * 0.05f, cy + size * 0.17f, cx + size * 0.23f, cy - size * 0.15f);
                break;
            case Fail:
                paint.setColor(Color.parseColor("#f44336"));
                canvas.drawArc(bounds, -90, 360 * value, false, paint);
                // The half-length of each cross arm grows with value: for size 100 at value 1,
                // each diagonal runs from 18 pixels up-left of centre to 18 pixels down-right.
                float d = size * 0.18f * value;
                canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
                canvas.drawLine(cx + d, cy - d, cx - d, cy + d, paint);
                break;
        }
    }

    /**
     * The first half of fraction draws segment one and the second half draws segment two. At
     * fraction 0.75 segment one is whole and segment two is drawn halfway, since f = (0.75 - 0.5)
     * * 2 = 0.5.
     */
    private void drawPolyline(Canvas canvas, float fraction, float x1, float y1, float x2, float y2, float x3, float y3) {
        if (fraction <= 0.5f) {
            float f = fraction * 2;
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, paint);
        } else {
            float f = (fraction - 0.5f) * 2;
            canvas.drawLine(x1, y1, x2, y2, paint);
            canvas.drawLine(x2, y2, x2 + (x3 - x2) * f, y2 + (y3 - y2) * f, paint);
        }
    }
}
