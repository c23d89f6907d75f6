/*
 * Text watcher for InputFormFragment fields. Mode 0 watches the title: it sets an empty_field
 * error when the field is emptied and clears it when text returns. Any other mode watches the name
 * and only clears its error.
 */
package app.ui6;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.telbetix.leitor_manga.R;

public final class ErrorClearingTextWatcher implements TextWatcher {
    public final int mode;
    public final InputFormFragment owner;

    public ErrorClearingTextWatcher(InputFormFragment inputFormFragment, int i) {
        this.mode = i;
        this.owner = inputFormFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                int length = editable.toString().length();
                InputFormFragment owner = this.owner;
                if (length > 0) {
                    owner.titleLayout.setError(null);
                    return;
                } else {
                    owner.titleLayout.setError(owner.getString(R.string.empty_field));
                    return;
                }
            default:
                // The name watcher never sets an error, so an emptied name field keeps whatever
                // error it already had, or none.
                if (editable.toString().length() > 0) {
                    this.owner.nameLayout.setError(null);
                    return;
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Only afterTextChanged acts; this method and onTextChanged do nothing in either mode.
        switch (mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
