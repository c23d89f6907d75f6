package app.ui6;

import android.view.View;

import com.google.android.material.chip.ChipGroup;

/**
 * Close-icon listener of the chips added in EmailChipsFragment: removes the clicked chip from its
 * group.
 */
public final class ChipRemoveClickListener implements View.OnClickListener {
    public final int kind;
    public final ChipGroup group;

    public ChipRemoveClickListener(int kind, ChipGroup group) {
        this.kind = kind;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        this.group.removeView(view);
    }
}
