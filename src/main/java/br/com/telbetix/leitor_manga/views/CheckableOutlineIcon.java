/*
 * A fixed-size checkable tile that draws a tinted icon with a one-line caption below it. When
 * checked, it adds a rounded outline in the accent colour. The constructor reads size, padding,
 * caption, icon and initial state from styled attributes, then builds the clip path, icon bounds
 * and paints once from those values. onDraw re-picks the icon tint on every pass from the checked
 * and enabled flags. setChecked, setText and setEnabled only update state or tint and rely on the
 * next draw to show the change.
 */
package br.com.telbetix.leitor_manga.views;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

public class CheckableOutlineIcon extends View implements Checkable {
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public final Drawable icon;
    public final TextPaint textPaint;
    public final Paint strokePaint;
    public boolean checked;
    public String text;
    public final float width;
    public final float height;
    public final int padding;

    public final Path clipPath;
    public final int cornerRadius;

    public CheckableOutlineIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 2132017474);

        setFocusable(true);
        setClickable(true);

        TypedArray typedArray;

        if (attributeSet != null) {
            // Without XML attributes the values come from a fixed style resource, so the indices
            // below read the same attribute set either way.
            typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.checkableOutlineIcon);
        } else {
            typedArray = context.obtainStyledAttributes(2132017477, AttrIds.checkableOutlineIcon);
        }

        // Indices into AttrIds.checkableOutlineIcon are 0 padding, 1 width, 2 height, 3 checked, 4
        // text and 5 drawable. Every one of them except text has a default.
        text = typedArray.getString(4);

        int drawableId = typedArray.getResourceId(5, 2131230961);

        checked = typedArray.getBoolean(3, false);

        // Width and height default to 46dp and padding to 14dp, all converted to pixels for the
        // current density.
        int size = Utils.dpToPx(context, 46);

        padding = typedArray.getDimensionPixelSize(0, Utils.dpToPx(getContext(), 14));

        width = typedArray.getDimension(1, size);
        height = typedArray.getDimension(2, size);

        cornerRadius = Utils.dpToPx(context, 15);
        clipPath = new Path();
        // The clip path is built once from the constructor's width and height, so it does not
        // follow later size changes.
        final RectF clipRect = new RectF(0, 0, width, height);
        float rx = cornerRadius;
        float ry = cornerRadius;
        clipPath.addRoundRect(clipRect, rx, ry, Path.Direction.CW);

        Drawable loadedIcon = ResourcesCompat.getDrawable(getResources(), drawableId, getContext().getTheme());
        // Mutating gives this view its own drawable state, so the tint changes below do not reach
        // other users of the same resource.
        this.icon = loadedIcon != null ? loadedIcon.mutate() : null;
        if (this.icon != null) {
            // With density 2, width is 92 px and padding is 28 px. The icon bounds are then left
            // 28, top 14, right 92-28=64 and bottom 64-14=50. That makes a 36 px square in the
            // upper part, which leaves the bottom free for the caption.
            int checkIconPadding = padding / 2;
            float widthPadding = width - (float) padding;
            float heightPadding = widthPadding - (float) checkIconPadding;
            this.icon.setBounds(padding, checkIconPadding, (int) widthPadding, (int) heightPadding);
            DrawableCompat.setTintList(this.icon, ColorStateList.valueOf(resolveThemeColor(this.isEnabled() ? R.attr.colorPrimaryText : R.attr.colorDisabledText)));
        }

        typedArray.recycle();

        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(resolveThemeColor(R.attr.colorAccent));
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10F, getResources().getDisplayMetrics()));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(ResourcesCompat.getFont(this.getContext(), R.font.roboto_light));

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(resolveThemeColor(R.attr.colorAccent));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(3);

        // The caption is cut to fit the view width with a trailing ellipsis, so it always stays on
        // one line.
        this.text = TextUtils.ellipsize(this.text, this.textPaint, width, TextUtils.TruncateAt.END).toString();
    }


    /**
     * Returns the data field of the resolved theme attribute, which holds the colour value for
     * colour attributes.
     */
    public final int resolveThemeColor(int id) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(id, typedValue, true);

        return typedValue.data;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (checked) {
            // The 3 px stroke is centred on its path, so insetting the rectangle by 2 px keeps the
            // whole stroke inside the view's edges.
            RectF rect = new RectF(2, 2, width - 2, height - 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        }

        if (this.icon != null) {
            if (this.checked) {
                // The tint is chosen on every draw, so a change to the checked or enabled state
                // shows up at the next invalidate.
                this.icon.setTint(resolveThemeColor(R.attr.colorAccentLight));
            } else {
                DrawableCompat.setTintList(this.icon, ColorStateList.valueOf(resolveThemeColor(this.isEnabled() ? R.attr.colorPrimaryText : R.attr.colorDisabledText)));
            }

            this.icon.mutate();
            this.icon.draw(canvas);
        }

        // The text is centred on width/2 because of Align.CENTER, and its baseline sits padding px
        // above the bottom. In the example above, that is 92-28=64.
        canvas.drawText(this.text, width / 2f, height - padding, this.textPaint);
    }

    public void setText(int id) {
        if (id != 0) {
            this.text = TextUtils.ellipsize(this.getResources().getString(id), this.textPaint, width, TextUtils.TruncateAt.END).toString();
            this.invalidate();
        }
    }

    public void setText(String text) {
        if (text != null) {
            this.text = TextUtils.ellipsize(text, this.textPaint, width, TextUtils.TruncateAt.END).toString();
            this.invalidate();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children are drawn inside the rounded-rectangle clip built in the constructor.
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        this.invalidate();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (this.icon != null) {
            // Applies the same enabled and disabled colour choice as the constructor. If the view
            // is checked, onDraw puts the accent tint back at the next draw.
            this.icon.setTint(resolveThemeColor(enabled ? R.attr.colorPrimaryText : R.attr.colorDisabledText));
        }
    }

    @Override
    public final void toggle() {
        this.setChecked(!this.checked);
    }

}
