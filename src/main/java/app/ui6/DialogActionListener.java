/*
 * Click handler shared by the FileActionFragment buttons, with the mode picking the action. Mode 0
 * closes the dialog, modes 1 and 2 call startOperation, and any other value checks the typed
 * rename before starting FileOperationThread in mode 1.
 */
package app.ui6;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import app.comic.model.FileHeader;
import br.com.telbetix.leitor_manga.R;

public final class DialogActionListener implements View.OnClickListener {
    public final int mode;
    public final FileActionFragment owner;

    public DialogActionListener(FileActionFragment fileActionFragment, int i) {
        this.mode = i;
        this.owner = fileActionFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.dismiss();
                return;
            case 1:
                owner.startOperation();
                return;
            case 2:
                owner.startOperation();
                return;
            default:
                FileActionFragment owner = this.owner;
                TextInputLayout textInputLayout = owner.inputLayout;
                // Whitespace-only input counts as empty because the text is trimmed before the
                // check.
                if (TextUtils.isEmpty(textInputLayout.getEditText().getText().toString().trim())) {
                    owner.inputLayout.setError(owner.getString(R.string.you_must_enter_a_valid_filename));
                    return;
                }
                // A trimmed name equal to the first item's current filename falls through to the
                // error at the end, so renaming to the same name starts nothing.
                if (!owner.inputLayout.getEditText().getText().toString().trim().equals(((FileHeader) owner.items.get(0)).filename)) {
                    String name = owner.inputLayout.getEditText().getText().toString().trim();
                    String[] forbidden = new String[]{"<", ">", ";", ":", "\"", "/", "\\", "|", "?", "*"};
                    // Any one of the ten forbidden characters rejects the name, e.g. a:b.cbz fails
                    // on the colon.
                    for (int index = 0; index < 10; index++) {
                        if (name.contains(forbidden[index])) {
                            owner.inputLayout.setError(owner.getString(R.string.error_filename_charset));
                            return;
                        }
                    }
                    owner.inputLayout.setError(null);
                    owner.inputLayout.setErrorEnabled(false);
                    // The dialog is locked and the field disabled, so the name the thread keeps
                    // reading from inputLayout cannot be edited during the run.
                    owner.setCancelable(false);
                    owner.rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                    owner.rootView.findViewById(R.id.buttons).setVisibility(View.GONE);
                    owner.inputLayout.setEnabled(false);
                    ((LinearProgressIndicator) owner.rootView.findViewById(R.id.progress)).setMax(owner.items.size());
                    new FileOperationThread(owner, 1).start();
                    return;
                }
                owner.inputLayout.setError(owner.getString(R.string.error_filename_equals_title));
        }
    }
}
