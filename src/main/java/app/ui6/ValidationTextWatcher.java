/*
 * Checks the collection edit form's name and tag filter fields as they change. Action 0 watches
 * the name, and any other value watches the tag filter. Only afterTextChanged acts. A non-empty
 * name clears its error and an empty one sets the name-required error, while the tag filter error
 * is only ever cleared, leaving the '#' check to the save button.
 */
package app.ui6;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.telbetix.leitor_manga.R;

public final class ValidationTextWatcher implements TextWatcher {
    public final int action;
    public final CollectionEditFragment fragment;

    public ValidationTextWatcher(CollectionEditFragment collectionEditFragment, int i) {
        this.action = i;
        this.fragment = collectionEditFragment;
    }

    private final void onRangeChangedA(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onRangeChangedB(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onRangeChangedC(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onRangeChangedD(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.action) {
            case 0:
                // Length is checked without trimming. A name of only spaces therefore clears the
                // error here but is still rejected on save.
                if (editable.toString().length() > 0) {
                    this.fragment.nameLayout.setError(null);
                    return;
                } else {
                    this.fragment.nameLayout.setError(this.fragment.getString(R.string.collection_add_name_error));
                    return;
                }
            default:
                // An empty tag filter sets no error, matching save, which skips the check for an
                // empty filter. Typing "b" clears an earlier '#' error even though save would
                // reject it.
                if (editable.toString().length() > 0) {
                    this.fragment.tagFilterLayout.setError(null);
                    return;
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Both this callback and onTextChanged switch on action with no cases, so they do nothing.
        switch (this.action) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.action) {
        }
    }
}
