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
import android.widget.LinearLayout;

/**
 * LinearLayout version of the rounded-corner background. It reads AttrIds.shapeableLinearLayout
 * with the same attribute indices.
 */
public class ShapeableLinearLayout extends LinearLayout implements Shapeable {

    public float cornerRadius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    public ShapeAppearanceModel shapeAppearanceModel;

    public ShapeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius is 20dp in pixels, e.g. 60px at density 3.0.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.shapeableLinearLayout);
        // Index 0 is the base radius and each corner falls back to it. Values are whole pixels.
        cornerRadius = typedArray.getDimensionPixelSize(0, (int) cornerRadius);
        topLeftRadius = typedArray.getDimensionPixelSize(3, (int) cornerRadius);
        topRightRadius = typedArray.getDimensionPixelSize(4, (int) cornerRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(2, (int) cornerRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(1, (int) cornerRadius);
        typedArray.recycle();
        shapeAppearanceModel = ShapeAppearanceModel.builder(getContext(), attrs, 0, 0).build();
        // The outline follows the background drawable by default, so the clip matches the rounded
        // shape.
        setClipToOutline(true);
        EdgeTreatment topEdge = new EdgeTreatment();
        EdgeTreatment rightEdge = new EdgeTreatment();
        EdgeTreatment bottomEdge = new EdgeTreatment();
        EdgeTreatment leftEdge = new EdgeTreatment();
        float topLeft = topLeftRadius;
        // Each corner gets its own corner object and size, built in the same order for all four.
        CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize topLeftSize = new AbsoluteCornerSize(topLeft);
        float topRight = this.topRightRadius;
        CornerTreatment topRightCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize topRightSize = new AbsoluteCornerSize(topRight);
        float bottomLeft = this.bottomLeftRadius;
        CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize bottomLeftSize = new AbsoluteCornerSize(bottomLeft);
        float bottomRight = this.bottomRightRadius;
        CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        AbsoluteCornerSize bottomRightSize = new AbsoluteCornerSize(bottomRight);
        // Every corner, size and edge field is set before the model is applied.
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
        // Only a ColorDrawable background keeps its color. Anything else gives a transparent tint.
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT;
        drawable.setTint(color);
        setBackground(drawable);
    }

    /**
     * Same radius on all four corners, with one shared corner object. The per-corner radius fields
     * are not updated.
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
}
