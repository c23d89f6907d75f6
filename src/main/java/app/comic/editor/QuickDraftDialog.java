/*
 * A dialog whose content layout setupContent inflates into BaseDialogFragment's container.
 * onViewCreated then finds the draft text field and gives one button an ActionClickListener with
 * code 19 and this dialog.
 */
package app.comic.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.reader.buttons.ActionClickListener;
import app.ui3.BaseDialogFragment;

import com.google.android.material.button.MaterialButton;

public final class QuickDraftDialog extends BaseDialogFragment {
    public EditText draftInput;
    public final PageListFragment owner;

    public QuickDraftDialog(PageListFragment pageListFragment) {
        this.owner = pageListFragment;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // draftInput stays null until this runs, so anything that reads it needs the view to
        // exist.
        this.draftInput = (EditText) view.findViewById(2131362454);
        ((MaterialButton) view.findViewById(2131363210)).setOnClickListener(new ActionClickListener(19, this));
    }

    @Override
    public final void setupContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.inflate(2131558567, viewGroup, true);
    }
}
