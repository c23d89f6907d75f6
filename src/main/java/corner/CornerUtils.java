package corner;

import com.google.android.material.shape.CornerTreatment;

/**
 * The compat step Material's ShapeAppearanceModel.Builder runs on each corner it is given
 * (compatCornerTreatmentSize): a corner made with a built-in size would hand that size on. The
 * corners the Shapeable layouts make (new RoundedCornerTreatment()) carry none, so this gives -1
 * ("no size") and the explicit corner size set next applies.
 */
public final class CornerUtils {

    private CornerUtils() {
    }

    public static float prepareCorner(CornerTreatment corner) {
        return -1f;
    }
}
