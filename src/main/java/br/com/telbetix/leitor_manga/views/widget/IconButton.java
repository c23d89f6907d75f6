/*
 * A checkable button built in code: a FrameLayout holding a horizontal row with a fixed-size icon
 * and a single-line text label, both taken from styled attributes. The checked flag is exposed
 * through the drawable state, so the background and foreground drawables can react to it.
 * setEnabled tints the icon with one of two greys before changing the enabled state. A boolean
 * attribute chooses right-to-left direction, which puts the icon on the right.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.telbetix.leitor_manga.utils.Utils;

import androidx.appcompat.widget.TooltipCompat;

public class IconButton extends FrameLayout implements Checkable {

    public boolean checked;
    public final ImageView icon;
    public final TextView label;

    public IconButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true); // Define como focável
        setClickable(true); // Define como clicável

        LinearLayout baseLayout = new LinearLayout(getContext());
        baseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        baseLayout.setGravity(Gravity.CENTER_VERTICAL);
        baseLayout.setOrientation(LinearLayout.HORIZONTAL);

        setClickable(true);
        setFocusable(true);
        // These padding values are raw pixels, not dp.
        setPadding(16, 8, 8, 8);
        setBackgroundResource(2131231139);
        setForeground(getResources().getDrawable(2131231140, getContext().getTheme()));

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.iconButton);
        String name = typedArray.getString(2);
        String tooltipText = typedArray.getString(3);
        // Without an icon attribute the default resource is used; it must resolve to a drawable,
        // since the drawable is mutated below without a null check.
        int icon = typedArray.getResourceId(1, 2131230961);
        Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), icon, getContext().getTheme());
        boolean isRtl = typedArray.getBoolean(0, false);
        setLayoutDirection(isRtl  ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        this.icon = new ImageView(new ContextThemeWrapper(context, 2132017475));
        int size = Utils.dpToPx(context, 38);
        int padding = Utils.dpToPx(context, 8);
        ViewGroup.LayoutParams layoutParamsIcon = new ViewGroup.LayoutParams(size, size);
        this.icon.setLayoutParams(layoutParamsIcon);
        this.icon.setPadding(padding, padding, padding, padding);
        this.icon.setImageDrawable(iconDrawable);
        // mutate() gives this drawable its own state, so the tint set in setEnabled does not
        // spread to other drawables loaded from the same resource.
        iconDrawable.mutate();
        label = new TextView(context);
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // If the font cannot be loaded, the label keeps its default typeface.
        try {
            label.setTypeface(ResourcesCompat.getFont(context, 2131296261));
        } catch (Exception ignored) {}
        label.setEllipsize(TextUtils.TruncateAt.END);
        // One line with an end ellipsis, so a long name is cut short instead of wrapping.
        label.setLines(1);
        padding = Utils.dpToPx(context, 5);
        label.setPadding(padding, 0, padding, 0);
        if (name != null) {
            label.setText(name);
            label.setContentDescription(name);
        }
        baseLayout.addView(this.icon);
        baseLayout.addView(label);
        addView(baseLayout);
        if (tooltipText != null) {
            TooltipCompat.setTooltipText(this, tooltipText);
        }
        typedArray.recycle(); // Reutilizar os atributos TypedArray
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, because mergeDrawableStates writes into
        // the array returned here.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, new int[] { android.R.attr.state_checked });
        }
        return drawableState;
    }

    public void setEnabled(boolean isEnabled) {
        // Tints the icon's current drawable only; an icon replaced afterwards with setSrc carries
        // no tint until setEnabled runs again.
        DrawableCompat.setTint(icon.getDrawable(), isEnabled ? Color.parseColor("#ff616161") : Color.parseColor("#ff999999"));
        super.setEnabled(isEnabled);
    }

    public void setText(int str) {
        label.setText(str);
    }

    public void setText(String str) {
        label.setText(str);
    }

    public ImageView getImage() {
        return icon;
    }

    public TextView getTextView() {
        return label;
    }

    public final boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // refreshDrawableState makes the view call onCreateDrawableState again, so the checked
        // state reaches the drawables.
        refreshDrawableState();
    }

    public void setSrc(int icon) {
        this.icon.setImageResource(icon);
    }

    public final void toggle() {
        setChecked(!checked);
    }
}
