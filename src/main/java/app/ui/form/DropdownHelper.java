package app.ui.form;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The arrow end icon of a drop-down text field (ActionClickListener kind 9): a tap opens the
 * suggestion list, or closes it when it is open.
 */
public class DropdownHelper {
    public final TextInputLayout layout;
    public final AutoCompleteTextView autoCompleteTextView;

    public DropdownHelper(TextInputLayout layout) {
        this.layout = layout;
        this.autoCompleteTextView = (AutoCompleteTextView) layout.getEditText();
    }

    public void onIconClicked() {
        if (this.autoCompleteTextView == null) {
            return;
        }
        if (this.autoCompleteTextView.isPopupShowing()) {
            this.autoCompleteTextView.dismissDropDown();
        } else {
            this.autoCompleteTextView.requestFocus();
            this.autoCompleteTextView.showDropDown();
        }
        this.layout.setEndIconActivated(this.autoCompleteTextView.isPopupShowing());
    }
}
