/*
 * Narrow themed dialog whose layout is chosen by mode, with one view wired to an
 * ActionClickListener of kind 29.
 */
package app.ui6;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.reader.buttons.ActionClickListener;
import app.ui3.BaseDialogFragment;

public final class OptionDialogFragment extends BaseDialogFragment {
    /**
     * Read in setupContent, so it must be set before the view is built; only 0 and 1 select a
     * layout.
     */
    public int mode = 0;

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        int layoutRes;
        switch (this.mode) {
            case 0:
                layoutRes = 2131558769;
                break;
            case 1:
                layoutRes = 2131558770;
                break;
            // Any other mode inflates nothing.
            default:
                return;
        }
        inflater.inflate(layoutRes, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClipToOutline(true);
        view.findViewById(2131362051).setOnClickListener(new ActionClickListener(29, this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses its own dialog class with the fragment's theme instead of the base dialog.
        return new ThemedDialog(requireContext(), getTheme());
    }
}
