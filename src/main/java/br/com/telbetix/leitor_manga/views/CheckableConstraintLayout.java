/*
 * A ConstraintLayout that implements Checkable. Its checked flag adds state_checked to the
 * drawable state, so state-list backgrounds and tints react to it. An optional
 * CheckItemChangeListener hears every setChecked call, including the ones made through toggle.
 */
package br.com.telbetix.leitor_manga.views;

import app.ui3.CheckItemChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {
  public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
  public boolean checked;
  public CheckItemChangeListener checkItemListener;

  public CheckableConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is requested so there is room to merge state_checked into the array when the
    // layout is checked.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (checked) {
      View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  public final boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean isChecked) {
    // The drawable state is refreshed only when the value actually changes. The listener, however,
    // is called on every call, even when the current value is passed again.
    if (checked != isChecked) {
      checked = isChecked;
      refreshDrawableState();
    }
    if (checkItemListener != null) {
      checkItemListener.onCheckChanged(isChecked);
    }
  }

  @Override
  public final void toggle() {
    setChecked(!checked);
  }

  public void setOnCheckItemChangeListener(CheckItemChangeListener listener) {
    checkItemListener = listener;
  }
}
