/*
 * When the keyboard's done action fires, turns the text in the email field into a chip with a
 * close icon and clears the field. Any other editor action returns false, so the system handles it
 * as usual.
 */
package app.ui6;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ChipInputListener implements TextView.OnEditorActionListener {
    public final EmailChipsFragment owner;
    public final ChipGroup chipGroup;

    public ChipInputListener(EmailChipsFragment owner, ChipGroup chipGroup) {
        this.owner = owner;
        this.chipGroup = chipGroup;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean result = false;
        // 6 is the IME "done" action
        if (actionId == 6) {
            final Chip chip = new Chip(chipGroup.getContext(), null);
            // No check is made on the text, so an empty field still produces a chip with empty
            // text.
            chip.setText(textView.getText().toString());
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(new ChipRemoveClickListener(3, chipGroup));
            chipGroup.addView(chip);
            // Clearing the field after the chip is added stops the next done action from turning
            // the same text into a second chip.
            textView.setText("");
            result = true;
        }
        return result;
    }
}
