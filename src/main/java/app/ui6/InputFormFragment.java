/*
 * Form dialog with title, path and name fields plus a submit button. The title and name fields
 * each get a FocusErrorListener and an ErrorClearingTextWatcher with a matching index, so their
 * errors clear as the user interacts; the path field gets neither. onPause clears errors and focus
 * on all three fields. Submit goes to app.reader.buttons.ActionClickListener, a different class
 * from this package's ActionClickListener.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.reader.buttons.ActionClickListener;
import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.R;

public class InputFormFragment extends BaseDialogFragment {
    public MaterialButton submitButton;
    public TextInputLayout titleLayout;
    public TextInputLayout pathLayout;
    public TextInputLayout nameLayout;

    // Clears errors and focus of all input fields
    @Override
    public final void onPause() {
        super.onPause();
        this.titleLayout.setError(null);
        this.titleLayout.clearFocus();
        this.pathLayout.setError(null);
        this.pathLayout.clearFocus();
        this.nameLayout.setError(null);
        this.nameLayout.clearFocus();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Clipping the header to its outline makes its content follow the background's shape, such
        // as rounded corners.
        view.findViewById(R.id.header).setClipToOutline(true);
        this.titleLayout = (TextInputLayout) view.findViewById(R.id.title);
        this.pathLayout = (TextInputLayout) view.findViewById(R.id.path);
        this.nameLayout = (TextInputLayout) view.findViewById(R.id.name);
        this.submitButton = (MaterialButton) view.findViewById(R.id.submit);
        // Index 0 ties both listeners to titleLayout, and index 1 ties them to nameLayout.
        this.titleLayout.setOnFocusChangeListener(new FocusErrorListener(this, 0));
        this.titleLayout.getEditText().addTextChangedListener(new ErrorClearingTextWatcher(this, 0));
        this.nameLayout.setOnFocusChangeListener(new FocusErrorListener(this, 1));
        this.nameLayout.getEditText().addTextChangedListener(new ErrorClearingTextWatcher(this, 1));
        this.submitButton.setOnClickListener(new ActionClickListener(28, this));
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.input_form_fragment, container, true);
    }
}
