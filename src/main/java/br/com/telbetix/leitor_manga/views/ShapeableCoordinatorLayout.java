/*
 * A CoordinatorLayout whose background is a ShapeAppearanceDrawable built from a ReadPost model
 * with four rounded corners, with outline clipping turned on. The constructor reads a general
 * radius and four per-corner radii from styled attributes, defaulting to 20 dp. It then builds the
 * model and installs it through setShapeAppearanceModel. setCornerRadius and setTopCorners each
 * build a whole new model and go through the same method, which carries the current background
 * color over as the new drawable's tint.
 */
package br.com.telbetix.leitor_manga.views;

import shape.DefaultService;
import shape.ShapeAppearanceDrawable;
import shape.ReadPost;
import shape.ReaderFloat;
import shape.Shapeable;


import app.ui.AttrIds;

import com.google.android.material.shape.*;

import corner.CornerUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ShapeableCoordinatorLayout extends CoordinatorLayout implements Shapeable {

    /**
     * All radii are in pixels. cornerRadius is the fallback for each corner attribute in the
     * constructor; setCornerRadius changes only cornerRadius and leaves the four per-corner fields
     * as they were.
     */
    public float cornerRadius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    /**
     * The value from ReadPost.builder in the constructor is replaced by setShapeAppearanceModel
     * before the constructor returns.
     */
    public ReadPost shapeAppearanceModel;
    /**
     * Tint of the last drawable set. It is reused when the background is already a
     * ShapeAppearanceDrawable, so a color survives repeated reshaping.
     */
    private int shapeTint = Color.TRANSPARENT;

    public ShapeableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp converted with the display density; for example, at density 3.0 this is 60 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.shapeableCoordinatorLayout);
        // The default is truncated by the (int) cast, and each corner falls back to cornerRadius.
        // A layout that sets only the general radius therefore rounds all four corners equally;
        // with no attributes at density 2.75, every corner gets 55 px.
        cornerRadius = typedArray.getDimensionPixelSize(0, (int) cornerRadius);
        // Attribute indexes used: 0 general, 1 bottom-right, 2 bottom-left, 3 top-left, 4
        // top-right.
        topLeftRadius = typedArray.getDimensionPixelSize(3, (int) cornerRadius);
        topRightRadius = typedArray.getDimensionPixelSize(4, (int) cornerRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(2, (int) cornerRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(1, (int) cornerRadius);
        // All reads happen before this, since the TypedArray must not be used once recycled.
        typedArray.recycle();
        shapeAppearanceModel = ReadPost.builder(getContext(), attrs, 0, 0).build();
        setClipToOutline(true);
        // Each side gets its own DefaultService edge, and each corner gets a fresh
        // RoundedCornerTreatment plus a ReaderFloat size taken from its radius field.
        DefaultService topEdge = new DefaultService();
        DefaultService rightEdge = new DefaultService();
        DefaultService bottomEdge = new DefaultService();
        DefaultService leftEdge = new DefaultService();
        float topLeft = topLeftRadius;
        CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        // Every corner treatment passes through CornerUtils.prepareCorner before it is stored in
        // the model.
        CornerUtils.prepareCorner(topLeftCorner);
        ReaderFloat topLeftSize = new ReaderFloat(topLeft);
        float topRight = topRightRadius;
        CornerTreatment topRightCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(topRightCorner);
        ReaderFloat topRightSize = new ReaderFloat(topRight);
        float bottomLeft = bottomLeftRadius;
        CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(bottomLeftCorner);
        ReaderFloat bottomLeftSize = new ReaderFloat(bottomLeft);
        float bottomRight = this.bottomRightRadius;
        CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(bottomRightCorner);
        ReaderFloat bottomRightSize = new ReaderFloat(bottomRight);
        // Every corner, size and edge slot is assigned before the model is handed on.
        ReadPost localShapeAppearanceModel = new ReadPost(0);
        localShapeAppearanceModel.topLeftCorner = topLeftCorner;
        localShapeAppearanceModel.topRightCorner = topRightCorner;
        localShapeAppearanceModel.bottomLeftCorner = bottomLeftCorner;
        localShapeAppearanceModel.bottomRightCorner = bottomRightCorner;
        localShapeAppearanceModel.topLeftCornerSize = topLeftSize;
        localShapeAppearanceModel.topRightCornerSize = topRightSize;
        localShapeAppearanceModel.bottomLeftCornerSize = bottomLeftSize;
        localShapeAppearanceModel.bottomRightCornerSize = bottomRightSize;
        localShapeAppearanceModel.topEdge = topEdge;
        localShapeAppearanceModel.rightEdge = rightEdge;
        localShapeAppearanceModel.bottomEdge = bottomEdge;
        localShapeAppearanceModel.leftEdge = leftEdge;
        // View's constructor has already applied any XML background, so a solid-color background
        // from the layout becomes the tint of the first shaped drawable.
        setShapeAppearanceModel(localShapeAppearanceModel);
    }

    public ReadPost getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    /**
     * Stores the model, wraps it in a new ShapeAppearanceDrawable and makes that drawable the
     * background. Any previous background is lost, apart from its color when it was a
     * ColorDrawable or an earlier shaped drawable.
     */
    @Override
    public void setShapeAppearanceModel(ReadPost shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        ShapeAppearanceDrawable drawable = new ShapeAppearanceDrawable(this.shapeAppearanceModel);
        // The tint comes from the current background when it is a ColorDrawable, and is kept from
        // the previous shape drawable. Any other background gives a transparent tint.
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor()
                : getBackground() instanceof ShapeAppearanceDrawable ? shapeTint : Color.TRANSPARENT;
        // Remembered because the next call will find this drawable as the background and can only
        // recover the color from here. For example, a solid XML background keeps its color across
        // later setCornerRadius calls.
        shapeTint = color;
        drawable.setTint(color);
        setBackground(drawable);
    }

    /**
     * Rounds all four corners to one radius in pixels. A single RoundedCornerTreatment instance
     * fills all four corner slots, while each corner gets its own size object.
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        DefaultService topEdge = new DefaultService();
        DefaultService rightEdge = new DefaultService();
        DefaultService bottomEdge = new DefaultService();
        DefaultService leftEdge = new DefaultService();
        CornerTreatment corner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(corner);
        CornerUtils.prepareCorner(corner);
        CornerUtils.prepareCorner(corner);
        CornerUtils.prepareCorner(corner);
        ReaderFloat topLeftSize = new ReaderFloat(radius);
        ReaderFloat topRightSize = new ReaderFloat(radius);
        ReaderFloat bottomLeftSize = new ReaderFloat(radius);
        ReaderFloat bottomRightSize = new ReaderFloat(radius);
        ReadPost localShapeAppearanceModel = new ReadPost(0);
        localShapeAppearanceModel.topLeftCorner = corner;
        localShapeAppearanceModel.topRightCorner = corner;
        localShapeAppearanceModel.bottomLeftCorner = corner;
        localShapeAppearanceModel.bottomRightCorner = corner;
        localShapeAppearanceModel.topLeftCornerSize = topLeftSize;
        localShapeAppearanceModel.topRightCornerSize = topRightSize;
        localShapeAppearanceModel.bottomLeftCornerSize = bottomLeftSize;
        localShapeAppearanceModel.bottomRightCornerSize = bottomRightSize;
        localShapeAppearanceModel.topEdge = topEdge;
        localShapeAppearanceModel.rightEdge = rightEdge;
        localShapeAppearanceModel.bottomEdge = bottomEdge;
        localShapeAppearanceModel.leftEdge = leftEdge;
        setShapeAppearanceModel(localShapeAppearanceModel);
    }

    /**
     * Rounds only the top two corners. The bottom corners are zeroed both in the fields and in the
     * model, and cornerRadius is left unchanged. Unlike setCornerRadius, this updates the
     * per-corner fields.
     */
    public final void setTopCorners(float topLeftRadius, float topRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = 0.0F;
        this.bottomRightRadius = 0.0F;
        DefaultService topEdge = new DefaultService();
        DefaultService rightEdge = new DefaultService();
        DefaultService bottomEdge = new DefaultService();
        DefaultService leftEdge = new DefaultService();
        CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(topLeftCorner);
        ReaderFloat topLeftSize = new ReaderFloat(topLeftRadius);
        CornerTreatment topRightCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(topRightCorner);
        ReaderFloat topRightSize = new ReaderFloat(topRightRadius);
        CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(bottomLeftCorner);
        // The bottom corners still get a rounded treatment, but with a size of 0.
        ReaderFloat bottomLeftSize = new ReaderFloat(0.0F);
        CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(bottomRightCorner);
        ReaderFloat bottomRightSize = new ReaderFloat(0.0F);
        ReadPost localShapeAppearanceModel = new ReadPost(0);
        localShapeAppearanceModel.topLeftCorner = topLeftCorner;
        localShapeAppearanceModel.topRightCorner = topRightCorner;
        localShapeAppearanceModel.bottomLeftCorner = bottomLeftCorner;
        localShapeAppearanceModel.bottomRightCorner = bottomRightCorner;
        localShapeAppearanceModel.topLeftCornerSize = topLeftSize;
        localShapeAppearanceModel.topRightCornerSize = topRightSize;
        localShapeAppearanceModel.bottomLeftCornerSize = bottomLeftSize;
        localShapeAppearanceModel.bottomRightCornerSize = bottomRightSize;
        localShapeAppearanceModel.topEdge = topEdge;
        localShapeAppearanceModel.rightEdge = rightEdge;
        localShapeAppearanceModel.bottomEdge = bottomEdge;
        localShapeAppearanceModel.leftEdge = leftEdge;
        setShapeAppearanceModel(localShapeAppearanceModel);
    }
}
