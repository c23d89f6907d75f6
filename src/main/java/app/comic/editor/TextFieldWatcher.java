package app.comic.editor;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import br.com.telbetix.leitor_manga.flex_layout.InputTextWatcher;

/**
 * Binds one plain text field of the editor to a ComicInfo value: the field with the given id under
 * root (an EditText, or the TextInputLayout around one) gets the initial text, and after every edit
 * the whole text is handed to w(String).
 */
public abstract class TextFieldWatcher {

    public TextFieldWatcher(View root, int id, String value) {
        View view = root.findViewById(id);
        EditText editText = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        editText.setText(value);
        editText.addTextChangedListener(new InputTextWatcher(1, this));
    }

    /** A number field: -1 (not set) shows as empty text. */
    public TextFieldWatcher(View root, int id, int value) {
        this(root, id, value == -1 ? "" : String.valueOf(value));
    }

    /**
     * A number field's value: -1 (not set) for empty text, and for text that no int holds, such as
     * too many digits, so that an edit never ends in a NumberFormatException.
     */
    public static int number(String text) {
        try {
            return text.isEmpty() ? -1 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Receives the field's whole text after each edit. */
    public abstract void w(String text);
}
