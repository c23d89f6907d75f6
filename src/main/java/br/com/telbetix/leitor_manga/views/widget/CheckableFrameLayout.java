/*
 * A FrameLayout with a checked flag. The flag appears as state_checked in the drawable state, so a
 * background selector can react to it. It is saved and restored with instance state through
 * CheckableFrameState. setChecked refreshes the drawable state, and drawableStateChanged then
 * pushes the new state to the background and redraws.
 */
package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

import app.ui5.CheckableFrameState;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
    public boolean checked;

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setLongClickable(true);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable d = getBackground();
        if (d != null) {
            // The background gets the full current state, including state_checked from
            // onCreateDrawableState.
            d.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // No invalidate here; the redraw comes from drawableStateChanged when a background exists.
        refreshDrawableState();
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot holds state_checked when checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CheckableFrameState ss = new CheckableFrameState(superState);
        ss.checked = isChecked();
        return ss;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable p) {
        // The parcelable must be the CheckableFrameState produced by onSaveInstanceState; this
        // cast assumes it.
        CheckableFrameState ss = (CheckableFrameState) p;
        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.checked);
        requestLayout();
    }
}
