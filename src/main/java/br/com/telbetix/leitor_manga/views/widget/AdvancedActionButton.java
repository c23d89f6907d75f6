/*
 * A checkable icon button that draws itself. The constructor reads styled attributes for the icon,
 * label, size, padding, indicator side, initial checked state and an optional shortcut. onDraw
 * clips to a rounded rectangle, tints and draws the icon, and, when checked, adds a small rounded
 * bar on one edge, with the start and end sides resolved from the locale's layout direction. After
 * the clip is restored, the canvas and checked flag are handed to ButtonWord.draw. The checked
 * state reaches drawables as state_checked through onCreateDrawableState, and setChecked and
 * toggle refresh that state and redraw.
 */
package br.com.telbetix.leitor_manga.views.widget;

import androidx.core.content.res.ResourcesCompat;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import br.com.telbetix.leitor_manga.utils.Utils;

import androidx.appcompat.widget.TooltipCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import app.ui3.CheckItemChangeListener;

import java.util.Locale;

public class AdvancedActionButton extends View implements Checkable {
    public boolean checked;
    /**
     * The initial 15 is replaced by 6dp in the constructor.
     */
    public int indicatorThickness = 15;
    /**
     * Also used as the content description and as the base text of the tooltip.
     */
    public final String shortcutLabel;
    public final float buttonWidth;
    public final float buttonHeight;
    public final Drawable icon;
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public final int padding;
    /**
     * Values 1 and 2 are start and end and are resolved by getIndicatorPosition. Other values go
     * straight to onDraw's switch: 3 top, 4 right, 5 bottom, anything else left.
     */
    public final int indicatorSide;
    /**
     * Rounded rectangle of buttonWidth by buttonHeight with a 15dp radius, built from attribute
     * sizes rather than the measured size.
     */
    public final Path clipPath;

    public AdvancedActionButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 2132017154);
        this.setFocusable(true);
        this.setClickable(true);

        // Without attrs, the same attribute set is read from a fixed style resource.
        TypedArray a = attrs != null
                ?
                context.obtainStyledAttributes(attrs,
                        AttrIds.actionButtonAttrs)
                :
                context.obtainStyledAttributes(2132017477,
                        AttrIds.actionButtonAttrs);
        int iconRes = a.getResourceId(0, 0);
        shortcutLabel = a.getString(6);
        // the label is the button's word (ButtonWord)
        setContentDescription(shortcutLabel);
        int shortcutType = a.getInt(10, 0);
        // 46dp is the default for both width and height when the attributes are absent.
        float width = Utils.dpToPx(context,46);
        buttonWidth = a.getDimension(3, width);
        buttonHeight = a.getDimension(4, width);
        String shortcut = a.getString(9);
        indicatorSide = a.getInt(8, 0);
        boolean selected = a.getBoolean(1, true);
        a.getBoolean(7, false);

        checked = a.getBoolean(5, false);
        // Default inset of 11dp; the icon is inset by this on every side.
        this.padding = a.getDimensionPixelSize(2, Utils.dpToPx(getContext(), 11));

        int radius = Utils.dpToPx(context, 15);
        indicatorThickness = Utils.dpToPx(context, 6);
        clipPath = new Path();
        RectF rect = new RectF(0, 0, buttonWidth, buttonHeight);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        a.recycle();
        // Load the icon
        Drawable loadedIcon = ResourcesCompat.getDrawable(getResources(), iconRes, getContext().getTheme());
        // mutate gives this button its own drawable state, so tinting it does not change other
        // drawables loaded from the same resource.
        this.icon = loadedIcon != null ? loadedIcon.mutate() : null;
        // set icon tint
        if (icon != null) {
            icon.setTint(getThemeColor(isEnabled() ? 2130969200 : 2130969201));
        }

        // A tooltip is only set here when the shortcut type attribute is 1.
        if (shortcutType == 1) {
            setShortcut(shortcut);
        }
    }

    /**
     * Resolves a theme attribute, following references, and returns its raw data word, which here
     * is treated as a colour.
     */
    public final int getThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.clipPath(this.clipPath, Region.Op.INTERSECT);
        canvas.clipPath(this.clipPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean inTabLayout = getParent() instanceof VerticalTabLayout;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Save and restore keep the clip from reaching ButtonWord.draw, which runs after
        // restoreToCount.
        int saveCount = canvas.save();
        canvas.clipPath(this.clipPath);
        float h_button = buttonHeight;
        float w_button = buttonWidth;
        if (icon != null) {
            // Bounds come from the attribute size minus padding on each side, not from
            // getWidth/getHeight.
            icon.setBounds(padding, padding, (int) (w_button - padding), (int) (h_button - padding));

            // The tint is reapplied on every draw, so changes to checked or enabled show on the
            // next invalidate.
            if (this.checked) {
                icon.setTint(getThemeColor(2130968649));
            } else {
                DrawableCompat.setTintList(icon, ColorStateList.valueOf(getThemeColor(isEnabled() ? 2130969200 : 2130969201)));
            }
            icon.mutate();
            icon.draw(canvas);
        }

        if (this.checked) {
            int color = getThemeColor(2130968649);
            Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint.setColor(color);
            indicatorPaint.setStyle(Paint.Style.FILL);

            RectF indicatorRect;
            // Calculate the actual side based on RTL if needed
            int actualSide = getIndicatorPosition();

            // Each bar spans the middle third of its edge and sits 5px from it: with buttonWidth
            // 120, the top bar runs from x 40 to 80 and from y 5 to indicatorThickness.
            switch (actualSide) {
                case 3:
                    // Top indicator
                    int horizontalPadding = (int) (w_button / 3);
                    indicatorRect = new RectF(
                            horizontalPadding,
                            5,
                            w_button - horizontalPadding,
                            indicatorThickness
                    );
                    break;
                case 4:
                    // Right indicator
                    int verticalPadding = (int) (h_button / 3);
                    indicatorRect = new RectF(
                            w_button - indicatorThickness,
                            verticalPadding,
                            w_button - 5,
                            h_button - verticalPadding
                    );
                    break;
                case 5:
                    // Bottom indicator
                    horizontalPadding = (int) (w_button / 3);
                    indicatorRect = new RectF(
                            horizontalPadding,
                            h_button - indicatorThickness,
                            w_button - horizontalPadding,
                            h_button - 5
                    );
                    break;
                default:
                    // Left indicator
                    verticalPadding = (int) (h_button / 3);
                    indicatorRect = new RectF(
                            5,
                            verticalPadding,
                            indicatorThickness,
                            h_button - verticalPadding
                    );
                    break;
            }
            // Fixed corner radius in pixels, not scaled by density.
            float radius = 20f;
            canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
        }
        canvas.restoreToCount(saveCount);
        ButtonWord.draw(this, canvas, checked);
    }

    /**
     * The shortcut is appended only when a hardware QWERTY keyboard is configured: label "Zoom"
     * with shortcut "Z" gives "Zoom (Z)", and otherwise the plain label is used.
     */
    public void setShortcut(String value) {
        String shortcut = value;

        String tooltip = shortcutLabel;
        if (shortcut != null && !shortcut.isEmpty() && getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY) {
            tooltip += " (" + shortcut + ")";
        }

        TooltipCompat.setTooltipText(this, tooltip);
    }

    /**
     * Uses the default locale's direction, not the view's resolved layout direction. Side 1 gives
     * 6 (the left branch in onDraw) under LTR and 4 (right) under RTL; side 2 gives the reverse.
     */
    private int getIndicatorPosition() {
        if (indicatorSide == 1) {
            // Left side on LTR locales, right side on RTL locales
            int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            if (direction == View.LAYOUT_DIRECTION_LTR) {
                return 6;
            } else {
                return 4;
            }
        } else if (indicatorSide == 2) {
            // Right side on LTR locales, left side on RTL locales
            int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            if (direction == View.LAYOUT_DIRECTION_LTR) {
                return 4;
            } else {
                return 6;
            }
        } else {
            // Direct side
            return indicatorSide;
        }
    }

    @Override
    public void setChecked(boolean value) {
        // refreshDrawableState re-runs onCreateDrawableState so state_checked is added or removed;
        // invalidate redraws the indicator.
        this.checked = value;
        refreshDrawableState();
        invalidate();
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked before it is merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setOnCheckItemChangeListener(CheckItemChangeListener listener) {
    }

    @Override
    public final void toggle() {
        // Flips the field, then refreshes drawable state and redraws like setChecked.
        this.checked ^= true;
        refreshDrawableState();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Refresh the icon tint when enabled state changes
        if (icon != null) {
            // onDraw also reapplies the tint on each draw; this call covers the drawable before
            // that.
            icon.setTint(getThemeColor(enable ? 2130969200 : 2130969201));
        }
    }
}
