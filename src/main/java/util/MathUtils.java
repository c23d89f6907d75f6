package util;

/**
 * Layout arithmetic of the tiled page view.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Offset that places content of the given size, scaled, inside the view at fraction bias of the
     * free space (0.5 centres it). For example, 1000 scaled by 0.5 in a 700 view gives 100.
     */
    public static float centerOffset(float size, float scale, float viewSize, float bias) {
        return (viewSize - size * scale) * bias;
    }
}
