package br.com.telbetix.leitor_manga.flex_layout;

import android.text.Editable;
import android.text.TextWatcher;

import app.comic.editor.TagFieldBinder;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

/**
 * Text watcher of a TagChipInputLayout's field: a trailing unescaped comma closes the typed tag
 * ("manga," adds the chip "manga"; "a\," keeps the comma; a lone "," is ignored). Escaped commas
 * are stored as "&comma;". The binder behind the layout then gets the joined text.
 */
public final class ChipTextWatcher implements TextWatcher {
    public final int kind;
    public final TagChipInputLayout layout;

    public ChipTextWatcher(int kind, TagChipInputLayout layout) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String trim = editable.toString().trim();
        if (trim.endsWith(",") && trim.length() != 1 && trim.charAt(trim.length() - 2) != '\\') {
            String tag = trim.substring(0, trim.length() - 1);
            this.layout.addChip(tag.replace("\\,", "&comma;"));
            if (this.layout.changeListener != null) {
                ((TagFieldBinder) this.layout.changeListener.target).I(this.layout.getText());
            }
            // Clearing fires this watcher again with empty text, which does not end with a comma.
            editable.clear();
        }
    }
}
