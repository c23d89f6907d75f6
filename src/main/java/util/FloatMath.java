package util;

/**
 * Linear interpolation used by the lookup-table interpolators.
 */
public final class FloatMath {

    /**
     * Returns start + fraction * (end - from): the value reached from start after moving the given
     * fraction of the step from "from" to "end".
     */
    public static float interpolate(float end, float from, float fraction, float start) {
        return start + fraction * (end - from);
    }
}
