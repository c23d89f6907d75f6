/*
 * Routes checked-state changes from several unrelated screens through one listener. The kind code
 * chosen at construction selects the switch branch, and target is cast to the object that branch
 * expects. Kinds 0 to 5 each update a preference, a view's enabled state or a sort, and any other
 * code does nothing. A kind paired with the wrong target type fails with a ClassCastException on
 * the first toggle.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import app.ui2.BookmarkListAdapter;
import app.ui2.SortComparator;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import app.smb.connect.MultiPurposeHelper;
import app.ui5.ConfirmDialogFragment;
import smb.ServerConfigFragment;
import app.ui6.BookmarkSortDialog;
import app.ui6.TouchActionSettingsFragment;

import java.util.Collections;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    /**
     * Selects the switch branch, so it must match the runtime type of target.
     */
    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                FileViewOptionsPopup popup = (FileViewOptionsPopup) target;
                // Kind 0 is wired by FileViewOptionsPopup to its hidden-files box, and the checked
                // state goes directly into the hidden_files preference.
                SharedPreferences.Editor edit = (SharedPreferences.Editor) popup.fileFragment.app.settings.extra;
                edit.putBoolean("hidden_files", isChecked);
                edit.apply();
                edit.commit();
                return;
            }
            case 1: {
                ConfirmDialogFragment fragment = (ConfirmDialogFragment) target;
                // The box means the opposite of the stored flag: checking it stores false under
                // DialogShow_ plus the key. A dialog without a key stores nothing.
                if (fragment.dialogKey != null) {
                    KuroReaderApp.getInstance().settings.setBoolean("DialogShow_" + fragment.dialogKey, !isChecked);
                    return;
                }
                return;
            }
            case 2: {
                ServerConfigFragment fragment = (ServerConfigFragment) target;
                // Checking the box disables the password and domain fields and clears their
                // errors, so no message stays on a field that can no longer be edited.
                fragment.passwordLayout.setEnabled(!isChecked);
                fragment.domainLayout.setEnabled(!isChecked);
                fragment.passwordLayout.setError(null);
                fragment.passwordLayout.setErrorEnabled(false);
                fragment.domainLayout.setError(null);
                fragment.domainLayout.setErrorEnabled(false);
                return;
            }
            case 3: {
                BookmarkSortDialog dialog = (BookmarkSortDialog) target;
                BookmarkListAdapter adapter = dialog.adapter;
                if (adapter != null) {
                    // The sort mode is re-read from bookmark_sort (0 when unset) and the direction
                    // is taken from the box before re-sorting, so the list reflects both current
                    // settings.
                    adapter.sortMode = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("bookmark_sort", 0);
                    adapter.sortDescending = isChecked;
                    SortComparator comparator = new SortComparator(0, adapter);
                    Collections.sort(adapter.bookmarks, comparator);
                    adapter.notifyDataSetChanged();
                }
                // Stored even when the dialog has no adapter, so the chosen direction persists.
                KuroReaderApp.getInstance().settings.setBoolean("bookmark_sort_reverse", isChecked);
                return;
            }
            // Kind 4 passes a view as target, and its pickFolder control is enabled only while the
            // box is unchecked.
            case 4: {
                ((View) target).findViewById(R.id.pickFolder).setEnabled(!isChecked);
                return;
            }
            case 5: {
                TouchActionSettingsFragment fragment = (TouchActionSettingsFragment) target;
                // Kind 5 forwards the fragment's current touch action and the new state to its
                // listener.
                fragment.touchListener.onActionSelected(fragment.touchAction, isChecked);
                return;
            }
            default: {
                // A Chip dispatches to its own group and listeners when its checked state changes
                // (Chip/ChipGroup library code that was inlined here), so nothing is left to do.
                return;
            }
        }
    }
}
