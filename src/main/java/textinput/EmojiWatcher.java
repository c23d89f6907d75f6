/*
 * Hands each stretch of text newly inserted into an EditText to EmojiCompat for emoji processing;
 * of the three TextWatcher callbacks, only onTextChanged does any work.
 */
package textinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Turns emoji typed into the field into emoji spans once EmojiCompat is loaded.
 */
public final class EmojiWatcher implements TextWatcher {
    public final EditText editText;

    public EmojiWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped in the layout editor, when fewer characters were added than removed, or when the
        // text cannot hold spans.
        if (editText.isInEditMode() || before > count || !(s instanceof android.text.Spannable)) {
            return;
        }
        if (EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Only the count characters just inserted at start are processed.
            EmojiCompat.get().process(s, start, start + count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
