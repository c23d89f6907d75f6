package shape;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * The four corners (treatment and size) and four edges of a shape, filled field by field by the
 * Shapeable layouts; toModel() gives the Material ShapeAppearanceModel they describe.
 * builder(context, attrs, defStyleAttr, defStyleRes).build() reads the shapeAppearance attributes,
 * as Material's ShapeAppearanceModel.builder does.
 */
public final class ReadPost {
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerTreatment bottomRightCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public CornerSize bottomRightCornerSize;
    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;

    /** An empty shape: square corners of size 0 and straight edges (the int is unused). */
    public ReadPost(int unused) {
        this(new ShapeAppearanceModel());
    }

    private ReadPost(ShapeAppearanceModel model) {
        topLeftCorner = model.getTopLeftCorner();
        topRightCorner = model.getTopRightCorner();
        bottomLeftCorner = model.getBottomLeftCorner();
        bottomRightCorner = model.getBottomRightCorner();
        topLeftCornerSize = model.getTopLeftCornerSize();
        topRightCornerSize = model.getTopRightCornerSize();
        bottomLeftCornerSize = model.getBottomLeftCornerSize();
        bottomRightCornerSize = model.getBottomRightCornerSize();
        topEdge = model.getTopEdge();
        rightEdge = model.getRightEdge();
        bottomEdge = model.getBottomEdge();
        leftEdge = model.getLeftEdge();
    }

    public static ReadPost builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new ReadPost(ShapeAppearanceModel.builder(context, attrs, defStyleAttr, defStyleRes).build());
    }

    /** This shape itself (the builder and the shape are one object). */
    public ReadPost build() {
        return this;
    }

    public ShapeAppearanceModel toModel() {
        return new ShapeAppearanceModel.Builder()
                .setTopLeftCorner(topLeftCorner).setTopRightCorner(topRightCorner)
                .setBottomLeftCorner(bottomLeftCorner).setBottomRightCorner(bottomRightCorner)
                .setTopLeftCornerSize(topLeftCornerSize).setTopRightCornerSize(topRightCornerSize)
                .setBottomLeftCornerSize(bottomLeftCornerSize).setBottomRightCornerSize(bottomRightCornerSize)
                .setTopEdge(topEdge).setRightEdge(rightEdge).setBottomEdge(bottomEdge).setLeftEdge(leftEdge)
                .build();
    }
}
