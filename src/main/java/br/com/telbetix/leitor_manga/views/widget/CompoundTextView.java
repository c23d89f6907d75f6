/*
 * Caps the size of a text view's compound drawables to limits read from XML, scaling each drawable
 * down while keeping its height-to-width ratio. The constructor reads the limits and rescales any
 * drawables already attached. The overridden setter applies the same scaling to every later start,
 * top, end and bottom set before passing it to the superclass. A limit of zero or less leaves that
 * dimension free.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;
import java.util.List;

/**
 * TextView with maximum compound drawable size settable in xml.
 */
public class CompoundTextView extends AppCompatTextView {

    public final int maxWidth;
    public final int maxHeight;

    public CompoundTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.compoundTextView, 0, 0);
        try {
            // -1 is the default when the attribute is absent, and the > 0 checks below treat it as
            // no limit.
            maxWidth = typedArray.getDimensionPixelSize(1, -1);
            maxHeight = typedArray.getDimensionPixelSize(0, -1);
        } finally {
            typedArray.recycle();
        }
        // While the superclass constructor runs, both final fields still read 0, so drawables set
        // during it pass through the override unscaled; this block rescales them once the limits
        // are known.
        if (maxWidth > 0 || maxHeight > 0) {
            Drawable[] drawables = getCompoundDrawablesRelative();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    Rect bounds = drawable.getBounds();
                    float ratio = (float)bounds.height() / bounds.width();
                    float newWidth = bounds.width();
                    float newHeight = bounds.height();
                    if (maxWidth > 0 && newWidth > maxWidth) {
                        newWidth = maxWidth;
                        newHeight = maxWidth * ratio;
                    }
                    // The height check runs on the already width-capped size, so both limits hold:
                    // a 100x50 drawable with maxWidth 40 and maxHeight 15 becomes 40x20, then
                    // 30x15.
                    if (maxHeight > 0 && newHeight > maxHeight) {
                        newWidth = maxHeight / ratio;
                        newHeight = maxHeight;
                    }
                    // Only right and bottom move, so the drawable keeps its top-left corner.
                    bounds.right = bounds.left + Math.round(newWidth);
                    bounds.bottom = bounds.top + Math.round(newHeight);
                    drawable.setBounds(bounds);
                }
            }
            super.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        List<Drawable> drawables = Arrays.asList(start, top, end, bottom);
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                float ratio = (float)bounds.height() / bounds.width();
                float newWidth = bounds.width();
                float newHeight = bounds.height();
                if (maxWidth > 0 && newWidth > maxWidth) {
                    newWidth = maxWidth;
                    newHeight = maxWidth * ratio;
                }
                if (maxHeight > 0 && newHeight > maxHeight) {
                    newHeight = maxHeight;
                    newWidth = maxHeight / ratio;
                }
                bounds.right = bounds.left + Math.round(newWidth);
                bounds.bottom = bounds.top + Math.round(newHeight);
                drawable.setBounds(bounds);
            }
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

}
