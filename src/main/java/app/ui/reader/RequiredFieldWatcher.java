/*
 * Text watcher whose behaviour depends on mode. Mode 0 shows a required-field error while the
 * field is empty and clears it as soon as text is present; it checks after each change. Any other
 * mode only clears an error that is already shown, on the first non-empty text, and never sets
 * one. The remaining callback cases do nothing.
 */
package app.ui.reader;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.textfield.TextInputLayout;

public final class RequiredFieldWatcher implements TextWatcher {
    public final int mode;
    public final TextInputLayout layout;

    public RequiredFieldWatcher(TextInputLayout layout, int mode) {
        super();
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch(this.mode) {
            case 0: {
                TextInputLayout textInputLayout = this.layout;
                // A null error clears the message, so every edit either sets the error or removes
                // it.
                String error = textInputLayout.getEditText().getText().toString().isEmpty() ? textInputLayout.getContext().getString(R.string.required_field) : null;
                textInputLayout.setError(error);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch(this.mode) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        switch(this.mode) {
            case 0: {
                break;
            }
            default: {
                // Clear a shown error as soon as the user types something
                TextInputLayout textInputLayout = this.layout;
                // The error is cleared only when the layout is enabled, the text is non-empty and
                // an error is showing. setErrorEnabled(false) also removes the space the error
                // line took up.
                if(textInputLayout.isEnabled() && text.length() > 0 && !TextUtils.isEmpty(textInputLayout.getError())) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                }
                break;
            }
        }
    }

    private void onAfterEdit(Editable editable) {
    }

    private void onCharsChanged(int start, int before, int count, CharSequence text) {
    }

    private void onCountChanged(int start, int before, int count, CharSequence text) {
    }

    private void onTextTyped(int start, int before, int count, CharSequence text) {
    }
}
