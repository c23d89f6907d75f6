/*
 * Turns any IME action on a chip input field into a commit of its typed text as chips, whatever
 * the action id or key event.
 */
package app.ui5;

import android.view.KeyEvent;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

/**
 * IME action (done/next) on a TagChipInputLayout's text field: the typed text becomes chips.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final TagChipInputLayout layout;
    public final int kind;

    public EditorActionListener(TagChipInputLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        TagChipInputLayout.commitInput(this.layout);
        // Returning true consumes the action, so the platform's default handling of it does not
        // run.
        return true;
    }
}
