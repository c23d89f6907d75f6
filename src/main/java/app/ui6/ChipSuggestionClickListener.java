/*
 * Adds a chip for an address picked from the auto-complete dropdown. The picked item is shown in a
 * themed chip with a close icon and appended to the group, and the input is then emptied. Removal
 * is handled by ClickDispatcher code 18, which is given the group and the chip.
 */
package app.ui6;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import app.ui5.ClickDispatcher;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ChipSuggestionClickListener implements AdapterView.OnItemClickListener {
    public final View parentView;
    public final ChipGroup chipGroup;
    public final AutoCompleteTextView input;

    public ChipSuggestionClickListener(View parentView, ChipGroup chipGroup, AutoCompleteTextView input) {
        this.parentView = parentView;
        this.chipGroup = chipGroup;
        this.input = input;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // The cast requires the dropdown adapter to hold Strings, which the ArrayAdapter set up in
        // EmailChipsFragment does.
        final String selectedEmail = (String) parent.getItemAtPosition(position);
        // Wrapping the context in ContextThemeWrapper gives the chip a fixed style instead of the
        // parent view's own theme.
        final Chip chip = new Chip(new androidx.appcompat.view.ContextThemeWrapper(parentView.getContext(), 2132017515), null);
        chip.setText(selectedEmail);
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(new ClickDispatcher(this.chipGroup, 18, chip));
        this.chipGroup.addView(chip);
        this.input.setText("");
    }
}
