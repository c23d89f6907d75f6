package app.ui5;

import android.view.View;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

/**
 * Focus listener of a TagChipInputLayout's text field: losing focus turns the typed text into
 * chips, and either way the chip group's margin animates to the focused/unfocused size.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final TagChipInputLayout layout;
    public final int kind;

    public FocusChangeListener(TagChipInputLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            TagChipInputLayout.commitInput(this.layout);
        }
        this.layout.animateInputMargin();
    }
}
