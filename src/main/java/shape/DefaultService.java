package shape;

import com.google.android.material.shape.EdgeTreatment;

/**
 * A straight edge of a rounded shape: Material's default EdgeTreatment, under the name the
 * Shapeable layouts use.
 */
public class DefaultService extends EdgeTreatment {
}
