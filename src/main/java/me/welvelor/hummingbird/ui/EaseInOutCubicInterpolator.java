/*
 * Eases animation progress in and out along a cubic curve; for example, input 0.25 doubles to 0.5
 * and gives 0.0625.
 */
package me.welvelor.hummingbird.ui;

import android.animation.TimeInterpolator;

public class EaseInOutCubicInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        input *= 2;
        if (input < 1) return 0.5f * input * input * input;
        input -= 2;
        return 0.5f * (input * input * input + 2);
    }
}
