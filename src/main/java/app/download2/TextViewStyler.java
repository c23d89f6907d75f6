/*
 * Applies one of two fixed looks to a TextView inside a FrameLayout. Style 0 gives a centred,
 * elevated badge with a background resource and a text appearance; any other value gives an
 * end-aligned, vertically centred label on a MirroredDrawable background. Both set minimum sizes,
 * single-line middle ellipsizing and a text colour from the theme's textColorPrimaryInverse. The
 * view must already carry FrameLayout.LayoutParams, or the cast throws.
 */
package app.download2;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import app.drawable.MirroredDrawable;

import app.style.ViewStyler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TextViewStyler implements ViewStyler {
    public final int style;

    public TextViewStyler(int style)
    {
        this.style = style;
    }

    @Override
    public final void apply(Object object) {
        TextView textView = (TextView) object;
        ColorStateList colorStateList;
        TypedArray styledAttributes;
        int resourceId;
        int textColor;
        switch (style) {
            default:
                Resources resources = textView.getResources();

                // The same dimension serves as minimum width and height, so the label is never
                // smaller than a square of that size.
                int buttonSize = resources.getDimensionPixelSize(2131165276);
                textView.setMinimumWidth(buttonSize);
                textView.setMinimumHeight(buttonSize);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                // END gravity and the end margin follow layout direction, so in right-to-left
                // layouts the label sits on the left.
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                params.setMarginEnd(resources.getDimensionPixelOffset(2131165275));
                // The edited params are set back so that the change triggers a new layout.
                textView.setLayoutParams(params);

                Context context = textView.getContext();
                textView.setBackground(new MirroredDrawable(ContextCompat.getDrawable(context, 2131230848)));
                // Middle ellipsizing only works on single-line text, which setSingleLine below
                // provides.
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setGravity(Gravity.CENTER);

                // Without font padding, the glyphs sit centred inside the minimum height with no
                // extra ascent and descent space.
                textView.setIncludeFontPadding(false);
                textView.setSingleLine(true);

                // The colour comes from the theme's textColorPrimaryInverse. A resource reference
                // is resolved through AppCompatResources, otherwise the inline value is used.
                // The TypedArray is recycled even when loading throws.
                styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimaryInverse});
                try {
                    resourceId = styledAttributes.getResourceId(0, 0);
                    if (resourceId != 0) {
                        colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                    } else {
                        colorStateList = styledAttributes.getColorStateList(0);
                    }
                } finally {
                    styledAttributes.recycle();
                }
                // When neither lookup yields a list, colour 0 is used, which is fully transparent.
                textColor = 0;
                if (colorStateList != null) {
                    textColor = colorStateList.getDefaultColor();
                }
                textView.setTextColor(textColor);

                // The pixel unit is used because getDimensionPixelSize has already applied density
                // scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(2131165277));
                return;
            case 0:
                resources = textView.getResources();

                // Unlike the other style, width and height minimums come from separate dimensions,
                // and equal start and end margins keep the badge centred.
                textView.setMinimumWidth(resources.getDimensionPixelSize(2131165369));
                textView.setMinimumHeight(resources.getDimensionPixelSize(2131165368));

                params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.setMarginEnd(resources.getDimensionPixelOffset(2131165367));
                params.setMarginStart(resources.getDimensionPixelOffset(2131165367));
                textView.setLayoutParams(params);

                context = textView.getContext();
                textView.setBackgroundResource(2131231290);
                // Elevation is given in pixels, taken from getDimensionPixelOffset.
                textView.setElevation(resources.getDimensionPixelOffset(2131165366));
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setGravity(Gravity.CENTER);

                textView.setIncludeFontPadding(false);

                // Only horizontal padding is set; vertical padding is zero, so the height comes
                // from the minimum height.
                textView.setPadding(resources.getDimensionPixelSize(2131165370),0, resources.getDimensionPixelSize(2131165370),0);
                textView.setSingleLine(true);

                // The appearance is applied before setTextColor below, so the theme colour
                // replaces any colour it sets; this style sets no explicit text size, so size
                // comes from the appearance or the default.
                textView.setTextAppearance(2132017541);

                styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimaryInverse});

                try {
                    resourceId = styledAttributes.getResourceId(0, 0);
                    if (resourceId != 0) {
                        colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                    } else {
                        colorStateList = styledAttributes.getColorStateList(0);
                    }
                } finally {
                    styledAttributes.recycle();
                }
                textColor = 0;
                if (colorStateList != null) {
                    textColor = colorStateList.getDefaultColor();
                }
                textView.setTextColor(textColor);
                return;
        }
    }
}
