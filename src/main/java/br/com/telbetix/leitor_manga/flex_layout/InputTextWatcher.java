/*
 * One TextWatcher whose kind picks both the behaviour and the type target must have: kind 0
 * filters a LibraryFlexFragment's adapter on each change, kind 1 passes the finished text to a
 * TextFieldWatcher, kind 2 turns comma-terminated input of a TagChipInputLayout into chips, kind 3
 * does nothing, and any other kind runs a SearchFilter over a SearchFragment's adapter.
 * beforeTextChanged does nothing for any kind.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;

import app.ui2.SearchFilter;
import app.ui6.MangaSearchAdapter;
import app.ui6.SearchFragment;
import tags.TagChangeNotifier;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import app.comic.editor.TagFieldBinder;
import app.comic.editor.TextFieldWatcher;

import androidx.recyclerview.widget.RecyclerView;

public final class InputTextWatcher implements TextWatcher {
    /**
     * Cast to the class matching kind; a mismatched pair fails with ClassCastException when the
     * text changes.
     */
    public final Object target;
    public final int kind;

    public InputTextWatcher(int i, Object o) {
        this.kind = i;
        this.target = o;
    }

    private final void afterTextEdited(Editable editable) {
    }

    private final void afterTextCleared(Editable editable) {
    }

    private final void afterTextSettled(Editable editable) {
    }

    private final void beforeTextRange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextSpan(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void textChangedRange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void textChangedSpan(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void textChangedCount(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void textChangedStep(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void textChangedMark(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 1:
                ((TextFieldWatcher) this.target).w(editable.toString());
                return;
            case 2:
                // Trimming first lets "tag, " close a tag; the length check ignores a lone comma
                // and keeps charAt(length - 2) in range.
                String trim = editable.toString().trim();
                // A trailing unescaped comma closes the current tag
                if (trim.endsWith(",") && trim.length() != 1 && trim.charAt(trim.length() - 2) != '\\') {
                    String substring = trim.substring(0, trim.length() - 1);
                    TagChipInputLayout layout = (TagChipInputLayout) this.target;
                    // Escaped commas are stored as "&comma;". For example, "x\,y," adds the tag
                    // "x&comma;y".
                    layout.addChip(substring != null ? substring.replace("\\,", "&comma;") : "");
                    // After the chip is added, the listener's target receives the layout's full
                    // text.
                    TagChangeNotifier notifier = layout.changeListener;
                    if (notifier != null) {
                        String text = layout.getText();
                        ((TagFieldBinder) notifier.target).I(text);
                    }
                    // Clearing starts the next tag; it fires this watcher again with empty text,
                    // which has no comma and is ignored.
                    editable.clear();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                RecyclerView.Adapter adapter = ((LibraryFlexFragment) this.target).adapter;
                // Only a Filterable adapter is filtered; FilterResultListener then updates the
                // empty-library message.
                if (adapter != null && (adapter instanceof Filterable)) {
                    ((Filterable) adapter).getFilter().filter(charSequence, new FilterResultListener(this));
                    return;
                }
                return;
            case 1:
            case 2:
                return;
            case 3:
                // Kind 3 (no caller) was SearchView's own query watcher: the widget does that itself.
                return;
            default:
                MangaSearchAdapter mangaSearchAdapter = ((SearchFragment) this.target).adapter;
                // A fresh SearchFilter is built for each change.
                SearchFilter searchFilter = new SearchFilter(mangaSearchAdapter, 8);
                searchFilter.filter(charSequence);
                return;
        }
    }
}
