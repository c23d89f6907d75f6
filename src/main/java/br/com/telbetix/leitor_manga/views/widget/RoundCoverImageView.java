/*
 * Cover image clipped to a rounded outline. The corner radius defaults to 10 dp and is replaced by
 * the styled attribute at index 1 when the layout supplies one; -1 marks it as absent.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.ui.AttrIds;

import outline.ClipOutlineProvider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

public class RoundCoverImageView extends CoverImageView {

    public float cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()
    );

    public RoundCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIdsRoundCover);
        int resolvedRadius = a.getDimensionPixelSize(1, -1);
        a.recycle();
        if (resolvedRadius != -1) {
            cornerRadius = resolvedRadius;
        }

        setOutlineProvider(new ClipOutlineProvider(2, this));
        // Clipping must be on for the outline to cut the image.
        setClipToOutline(true);
    }
}
