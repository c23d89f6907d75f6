package math;

/**
 * Linear mapping of a drag fraction onto a value range, used for scrim alphas while a page is
 * dragged away. (app.math.FloatMath.interpolate in DragCallback is the same function.)
 */
public final class RangeMapper {

    private RangeMapper() {
    }

    /**
     * Maps fraction from [fromFraction, 1] onto [endValue, startValue]: fraction 1 gives
     * startValue, fraction fromFraction (or less) gives endValue. E.g. (0.8, 0, 0.5, 0) gives 0.4.
     */
    public static float mapRange(float startValue, float endValue, float fraction, float fromFraction) {
        if (fraction <= fromFraction) {
            return endValue;
        }
        if (fraction >= 1f) {
            return startValue;
        }
        float t = (fraction - fromFraction) / (1f - fromFraction);
        return endValue + (startValue - endValue) * t;
    }
}
