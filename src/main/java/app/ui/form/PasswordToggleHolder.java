package app.ui.form;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The show/hide end icon of a password field (ActionClickListener kind 10 switches the text
 * between hidden and plain): the icon is shown checked while the password is visible.
 */
public class PasswordToggleHolder {
    public final TextInputLayout layout;
    public EditText editText;

    public PasswordToggleHolder(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public void updateState() {
        this.layout.setEndIconCheckable(true);
        this.layout.setEndIconActivated(this.editText != null
                && !(this.editText.getTransformationMethod() instanceof PasswordTransformationMethod));
        this.layout.refreshEndIconDrawableState();
    }
}
