/*
 * Focus listener for InputFormFragment. It clears the title error for field 0 and the name error
 * for any other index on every focus change, gained or lost, since hasFocus is ignored.
 */
package app.ui6;

import android.view.View;

public final class FocusErrorListener implements View.OnFocusChangeListener {
    public final int fieldIndex;
    public final InputFormFragment owner;

    public FocusErrorListener(InputFormFragment inputFormFragment, int i) {
        this.fieldIndex = i;
        this.owner = inputFormFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (fieldIndex) {
            case 0:
                owner.titleLayout.setError(null);
                return;
            default:
                owner.nameLayout.setError(null);
                return;
        }
    }
}
