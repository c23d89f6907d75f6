package app.ui.form;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The "clear text" end icon of a text field (ActionClickListener kind 8 clears the field on a tap):
 * the icon shows only while there is text to clear.
 */
public class ClearTextIconHolder {
    public final TextInputLayout layout;
    public EditText editText;

    public ClearTextIconHolder(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public void updateState() {
        this.layout.setEndIconVisible(this.editText != null && this.editText.getText() != null
                && this.editText.getText().length() > 0);
    }
}
