package app.ranges;

import androidx.core.math.MathUtils;

/** Range helpers; clamp keeps a value within [min, max]. */
public final class RangeUtils {

    private RangeUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }
}
