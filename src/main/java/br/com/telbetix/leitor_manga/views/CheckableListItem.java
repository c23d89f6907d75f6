/*
 * A LinearLayout row that implements Checkable by recolouring its background. Checked rows take
 * the theme's colorPrimary and unchecked rows the fixed colorBackgroundLight_night colour. toggle
 * flips the flag through setChecked, so both paths recolour.
 */
package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.LinearLayout;

import br.com.telbetix.leitor_manga.R;

public class CheckableListItem extends LinearLayout implements Checkable {

  public boolean checked;

  public CheckableListItem(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 2132017474);
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checked;

    int color;
    if (checked) {
      TypedValue value = new TypedValue();
      // Passing true for resolveRefs makes value.data hold the final colour even when the
      // attribute points to another resource.
      getContext().getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
      color = value.data;
    } else {
      color = getResources().getColor(R.color.colorBackgroundLight_night);
    }

    setBackgroundColor(color);
  }

  @Override
  public final boolean isChecked() {
    return this.checked;
  }

  @Override
  public final void toggle() {
    setChecked(!this.checked);
  }
}
