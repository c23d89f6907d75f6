package shape;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Material's MaterialShapeDrawable drawing a ReadPost shape (the Shapeable layouts' background).
 */
public class ShapeAppearanceDrawable extends MaterialShapeDrawable {
    public ShapeAppearanceDrawable(ReadPost shapeAppearanceModel) {
        super(shapeAppearanceModel.toModel());
    }
}
