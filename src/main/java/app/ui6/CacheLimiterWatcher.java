/*
 * Stores one cache limit setting from a text field on each keystroke, with one watcher per field.
 * The mode chosen at construction picks the long setting that is written: 0 for size, 1 for count,
 * and any other value for age. Only onTextChanged does anything. afterTextChanged and
 * beforeTextChanged switch on mode with no cases, and the private helpers are empty. An empty
 * field writes a fixed default, and a disabled field writes nothing.
 */
package app.ui6;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class CacheLimiterWatcher implements TextWatcher {
    /**
     * Picks the setting key. 0 writes cache_limiter_value_size, 1 writes
     * cache_limiter_value_count, and every other value writes cache_limiter_value_age.
     */
    public final int mode;
    public final TextView textView;

    public CacheLimiterWatcher(TextView textView, int i) {
        this.mode = i;
        this.textView = textView;
    }

    private final void onEditableChangedA(Editable editable) {
    }

    private final void onEditableChangedB(Editable editable) {
    }

    private final void onEditableChangedC(Editable editable) {
    }

    private final void onTextBeforeChangedA(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextBeforeChangedB(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextBeforeChangedC(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                TextView textView = this.textView;
                // While the field is disabled, text changes leave the stored value as it is, so
                // setting text on a disabled field writes nothing.
                if (textView.isEnabled()) {
                    // Clearing the field stores the default instead of keeping the last typed
                    // number. For example, deleting the only digit of "5" stores 2048.
                    if (textView.getText().toString().length() == 0) {
                        KuroReaderApp.getInstance().settings.setLong(2048L, "cache_limiter_value_size");
                        return;
                    } else {
                        // Text that is not a whole number, or is out of long range, is
                        // ignored and leaves the setting as it is.
                        try {
                            // Each change stores the whole current text. Typing "128" therefore
                            // writes 1, then 12, then 128.
                            KuroReaderApp.getInstance().settings.setLong(Long.parseLong(textView.getText().toString()), "cache_limiter_value_size");
                        } catch (NumberFormatException e) {
                        }
                        return;
                    }
                }
                return;
            case 1:
                TextView textView2 = this.textView;
                if (textView2.isEnabled()) {
                    // Follows the same rule as mode 0 but tests with isEmpty. An empty count field
                    // stores 25.
                    if (textView2.getText().toString().isEmpty()) {
                        KuroReaderApp.getInstance().settings.setLong(25L, "cache_limiter_value_count");
                        return;
                    } else {
                        try {
                            KuroReaderApp.getInstance().settings.setLong(Long.parseLong(textView2.getText().toString()), "cache_limiter_value_count");
                        } catch (NumberFormatException e) {
                        }
                        return;
                    }
                }
                return;
            // Any mode other than 0 or 1 ends up here and writes the age setting. An empty field
            // stores 7.
            default:
                TextView textView3 = this.textView;
                if (textView3.isEnabled()) {
                    if (textView3.getText().toString().length() == 0) {
                        KuroReaderApp.getInstance().settings.setLong(7L, "cache_limiter_value_age");
                        return;
                    } else {
                        try {
                            KuroReaderApp.getInstance().settings.setLong(Long.parseLong(textView3.getText().toString()), "cache_limiter_value_age");
                        } catch (NumberFormatException e) {
                        }
                        return;
                    }
                }
                return;
        }
    }
}
