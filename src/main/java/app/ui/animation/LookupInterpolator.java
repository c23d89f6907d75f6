/*
 * Turns animation progress into a value by interpolating between evenly spaced samples in a fixed
 * table. Inputs of 0 or less return 0, and inputs of 1 or more return 1.
 */
package app.ui.animation;

import android.view.animation.Interpolator;

import util.FloatMath;

/**
 * Interpolator subclass that readonly fetches a lookup table of values that represent the
 * position of the animator
 */
public abstract class LookupInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // This is the spacing of the samples across 0..1. With fewer than two values it divides by
        // zero.
        step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if(input >= 1.0f) {
            return 1.0f;
        } else if(input <= 0.0f) {
            return 0.f;
        }
        // Worked example: with 5 values, step is 0.25. An input of 0.6 gives position min(2, 3) =
        // 2 and diff 0.1, so the fraction passed on is 0.4. The cap at length - 2 keeps position +
        // 1 inside the array.
        int position = Math.min((int) ((input * (values.length - 1))),
                values.length - 2);
        float quantized = position * step;
        float diff = input - quantized;
        return FloatMath.interpolate(values[position + 1], values[position], diff / step, values[position]);
    }
}
