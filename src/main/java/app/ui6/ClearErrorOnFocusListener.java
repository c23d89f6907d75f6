/*
 * Clears the error on one input layout of the collection edit form whenever its field gains or
 * loses focus. Action 0 targets the name layout, and any other value targets the tag filter
 * layout. The focus flag is not checked, so both gaining and losing focus clear the error.
 */
package app.ui6;

import android.view.View;

public final class ClearErrorOnFocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final CollectionEditFragment fragment;

    public ClearErrorOnFocusListener(CollectionEditFragment collectionEditFragment, int i) {
        this.action = i;
        this.fragment = collectionEditFragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.action) {
            case 0:
                this.fragment.nameLayout.setError(null);
                return;
            default:
                this.fragment.tagFilterLayout.setError(null);
                return;
        }
    }
}
