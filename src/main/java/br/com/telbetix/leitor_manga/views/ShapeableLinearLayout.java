/*
 * A LinearLayout whose background is replaced by a ShapeAppearanceDrawable holding a ReadPost
 * model with four rounded corners. The corner radii come from styled attributes with a 20 dp
 * fallback, and outline clipping is enabled. setCornerRadius builds a model with one shared radius
 * and feeds it through setShapeAppearanceModel, the same path the constructor uses. That method
 * keeps a solid background color as the tint of each new drawable.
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
import android.widget.LinearLayout;

public class ShapeableLinearLayout extends LinearLayout implements Shapeable {

    /**
     * All radii are in pixels. The four corner fields are set only in the constructor;
     * setCornerRadius changes cornerRadius alone.
     */
    public float cornerRadius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    public ReadPost shapeAppearanceModel;
    /**
     * Color applied to the last shape drawable; it is the only source of the tint once the
     * background is no longer a ColorDrawable.
     */
    private int tintColor = Color.TRANSPARENT;

    public ShapeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fallback radius: 20 dp times the display density, e.g. 40 px at density 2.0.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.shapeableLinearLayout);
        // Each corner attribute defaults to the general radius. For example, setting only the
        // general radius to 12 px with no per-corner attributes gives 12 px on every corner, while
        // adding a top-left of 0 squares just that corner.
        cornerRadius = typedArray.getDimensionPixelSize(0, (int) cornerRadius);
        topLeftRadius = typedArray.getDimensionPixelSize(3, (int) cornerRadius);
        topRightRadius = typedArray.getDimensionPixelSize(4, (int) cornerRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(2, (int) cornerRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(1, (int) cornerRadius);
        // Must come after the last getDimensionPixelSize, since a recycled TypedArray can't be
        // read.
        typedArray.recycle();
        // This builder result is overwritten when setShapeAppearanceModel runs at the end of the
        // constructor.
        shapeAppearanceModel = ReadPost.builder(getContext(), attrs, 0, 0).build();
        setClipToOutline(true);
        // The model gets four separate DefaultService edges; the rounding lives in the corner
        // treatments and their ReaderFloat sizes.
        DefaultService topEdge = new DefaultService();
        DefaultService rightEdge = new DefaultService();
        DefaultService bottomEdge = new DefaultService();
        DefaultService leftEdge = new DefaultService();
        float topLeft = topLeftRadius;
        CornerTreatment topLeftCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(topLeftCorner);
        ReaderFloat topLeftSize = new ReaderFloat(topLeft);
        float topRight = this.topRightRadius;
        CornerTreatment topRightCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(topRightCorner);
        ReaderFloat topRightSize = new ReaderFloat(topRight);
        float bottomLeft = this.bottomLeftRadius;
        CornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(bottomLeftCorner);
        ReaderFloat bottomLeftSize = new ReaderFloat(bottomLeft);
        float bottomRight = this.bottomRightRadius;
        CornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        CornerUtils.prepareCorner(bottomRightCorner);
        ReaderFloat bottomRightSize = new ReaderFloat(bottomRight);
        // Every corner, size and edge slot is assigned before the model is passed on.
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
        // Any XML background has already been set by View's constructor, so a solid color from the
        // layout becomes the tint here.
        setShapeAppearanceModel(localShapeAppearanceModel);
    }

    public ReadPost getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    /**
     * Each call swaps in a fresh drawable as the background; the model passed in is kept as the
     * current one and returned by getShapeAppearanceModel.
     */
    @Override
    public void setShapeAppearanceModel(ReadPost shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        ShapeAppearanceDrawable drawable = new ShapeAppearanceDrawable(this.shapeAppearanceModel);
        // A ColorDrawable background keeps its color, and a rounded background keeps the color it
        // was tinted with. Anything else gives a transparent tint.
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor()
                : getBackground() instanceof ShapeAppearanceDrawable ? tintColor : Color.TRANSPARENT;
        // Stored so that the next call, which will see this drawable as the background, can keep
        // the same color.
        tintColor = color;
        drawable.setTint(color);
        setBackground(drawable);
    }

    /**
     * All four corner slots share one RoundedCornerTreatment and get equal sizes from radius. For
     * example, setCornerRadius(30f) gives four 30 px corners whatever the per-corner fields hold.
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
}
