package br.com.telbetix.leitor_manga.views;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * CoordinatorLayout whose background is a MaterialShapeDrawable built from four corner radii.
 * The view is clipped to that shape.
 */
public class ShapeableCoordinatorLayout extends CoordinatorLayout implements Shapeable {

    public float cornerRadius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    public ShapeAppearanceModel shapeAppearanceModel;

    public ShapeableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius is 20dp in pixels, e.g. 60px at density 3.0.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.shapeableCoordinatorLayout);
        // Index 0 is the base radius. Each corner falls back to it: 3 top-left, 4 top-right, 2
        // bottom-left, 1 bottom-right. getDimensionPixelSize gives whole pixels.
        cornerRadius = typedArray.getDimensionPixelSize(0, (int) cornerRadius);
        topLeftRadius = typedArray.getDimensionPixelSize(3, (int) cornerRadius);
        topRightRadius = typedArray.getDimensionPixelSize(4, (int) cornerRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(2, (int) cornerRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(1, (int) cornerRadius);
        // The TypedArray is recycled once every value is read and is not used after this.
        typedArray.recycle();
        // This model read from the attributes is replaced by the setShapeAppearanceModel call at
        // the end.
        shapeAppearanceModel = ShapeAppearanceModel.builder(getContext(), attrs, 0, 0).build();
        // The outline comes from the background drawable by default, so the clip follows the
        // rounded shape set below.
        setClipToOutline(true);
        EdgeTreatment topEdge = new EdgeTreatment();
        EdgeTreatment rightEdge = new EdgeTreatment();
        EdgeTreatment bottomEdge = new EdgeTreatment();
        EdgeTreatment leftEdge = new EdgeTreatment();
        // Each corner gets its own rounded corner object and its own size. The steps are create,
        // then size, and they repeat for all four corners.
        float topLeft = topLeftRadius;
        CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize topLeftSize = new AbsoluteCornerSize(topLeft);
        float topRight = topRightRadius;
        CornerTreatment topRightCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize topRightSize = new AbsoluteCornerSize(topRight);
        float bottomLeft = bottomLeftRadius;
        CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize bottomLeftSize = new AbsoluteCornerSize(bottomLeft);
        float bottomRight = this.bottomRightRadius;
        CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize bottomRightSize = new AbsoluteCornerSize(bottomRight);
        // All twelve corner, size and edge fields are assigned before the model is applied.
        ShapeAppearanceModel.Builder localShapeAppearanceModel = new ShapeAppearanceModel.Builder();
        localShapeAppearanceModel.setTopLeftCorner(topLeftCorner);
        localShapeAppearanceModel.setTopRightCorner(topRightCorner);
        localShapeAppearanceModel.setBottomLeftCorner(bottomLeftCorner);
        localShapeAppearanceModel.setBottomRightCorner(bottomRightCorner);
        localShapeAppearanceModel.setTopLeftCornerSize(topLeftSize);
        localShapeAppearanceModel.setTopRightCornerSize(topRightSize);
        localShapeAppearanceModel.setBottomLeftCornerSize(bottomLeftSize);
        localShapeAppearanceModel.setBottomRightCornerSize(bottomRightSize);
        localShapeAppearanceModel.setTopEdge(topEdge);
        localShapeAppearanceModel.setRightEdge(rightEdge);
        localShapeAppearanceModel.setBottomEdge(bottomEdge);
        localShapeAppearanceModel.setLeftEdge(leftEdge);
        setShapeAppearanceModel(localShapeAppearanceModel.build());
    }

    public ShapeAppearanceModel getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        // The tint comes from the current background only when it is a ColorDrawable. Any other
        // background gives a transparent tint.
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT;
        drawable.setTint(color);
        // Each call replaces the background with a new drawable.
        setBackground(drawable);
    }

    /**
     * Gives all four corners the same radius. One corner object is shared by all four positions.
     * The separate per-corner radius fields are not updated.
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        EdgeTreatment topEdge = new EdgeTreatment();
        EdgeTreatment rightEdge = new EdgeTreatment();
        EdgeTreatment bottomEdge = new EdgeTreatment();
        EdgeTreatment leftEdge = new EdgeTreatment();
        CornerTreatment corner = new RoundedCornerTreatment();
        AbsoluteCornerSize topLeftSize = new AbsoluteCornerSize(radius);
        AbsoluteCornerSize topRightSize = new AbsoluteCornerSize(radius);
        AbsoluteCornerSize bottomLeftSize = new AbsoluteCornerSize(radius);
        AbsoluteCornerSize bottomRightSize = new AbsoluteCornerSize(radius);
        ShapeAppearanceModel.Builder localShapeAppearanceModel = new ShapeAppearanceModel.Builder();
        localShapeAppearanceModel.setTopLeftCorner(corner);
        localShapeAppearanceModel.setTopRightCorner(corner);
        localShapeAppearanceModel.setBottomLeftCorner(corner);
        localShapeAppearanceModel.setBottomRightCorner(corner);
        localShapeAppearanceModel.setTopLeftCornerSize(topLeftSize);
        localShapeAppearanceModel.setTopRightCornerSize(topRightSize);
        localShapeAppearanceModel.setBottomLeftCornerSize(bottomLeftSize);
        localShapeAppearanceModel.setBottomRightCornerSize(bottomRightSize);
        localShapeAppearanceModel.setTopEdge(topEdge);
        localShapeAppearanceModel.setRightEdge(rightEdge);
        localShapeAppearanceModel.setBottomEdge(bottomEdge);
        localShapeAppearanceModel.setLeftEdge(leftEdge);
        setShapeAppearanceModel(localShapeAppearanceModel.build());
    }

    /**
     * Rounds only the top corners. The bottom radii are set to 0, both in the fields and in the
     * model. cornerRadius stays as it was.
     */
    public final void setTopCorners(float topLeftRadius, float topRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = 0.0F;
        this.bottomRightRadius = 0.0F;
        EdgeTreatment topEdge = new EdgeTreatment();
        EdgeTreatment rightEdge = new EdgeTreatment();
        EdgeTreatment bottomEdge = new EdgeTreatment();
        EdgeTreatment leftEdge = new EdgeTreatment();
        CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize topLeftSize = new AbsoluteCornerSize(topLeftRadius);
        CornerTreatment topRightCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize topRightSize = new AbsoluteCornerSize(topRightRadius);
        CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize bottomLeftSize = new AbsoluteCornerSize(0.0F);
        CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize bottomRightSize = new AbsoluteCornerSize(0.0F);
        ShapeAppearanceModel.Builder localShapeAppearanceModel = new ShapeAppearanceModel.Builder();
        localShapeAppearanceModel.setTopLeftCorner(topLeftCorner);
        localShapeAppearanceModel.setTopRightCorner(topRightCorner);
        localShapeAppearanceModel.setBottomLeftCorner(bottomLeftCorner);
        localShapeAppearanceModel.setBottomRightCorner(bottomRightCorner);
        localShapeAppearanceModel.setTopLeftCornerSize(topLeftSize);
        localShapeAppearanceModel.setTopRightCornerSize(topRightSize);
        localShapeAppearanceModel.setBottomLeftCornerSize(bottomLeftSize);
        localShapeAppearanceModel.setBottomRightCornerSize(bottomRightSize);
        localShapeAppearanceModel.setTopEdge(topEdge);
        localShapeAppearanceModel.setRightEdge(rightEdge);
        localShapeAppearanceModel.setBottomEdge(bottomEdge);
        localShapeAppearanceModel.setLeftEdge(leftEdge);
        setShapeAppearanceModel(localShapeAppearanceModel.build());
    }
}
