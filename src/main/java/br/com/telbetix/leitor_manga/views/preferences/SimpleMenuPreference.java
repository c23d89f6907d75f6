/*
 * Shows a list preference's entries in a popup menu anchored to the preference row. The
 * constructor builds the popup from styled attributes and points its listener at selectEntry.
 * onBindViewHolder records the row and its android.R.id.empty view. onClick fills the popup with
 * the current entries and selected index and shows it from that row, so binding must come before
 * any click.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import app.ui.AttrIds;

import app.popup.MenuPopup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

public class SimpleMenuPreference extends ListPreference {
    /**
     * Created once per preference; each opening refills its entries and selection.
     */
    public final MenuPopup popupMenu;
    public View itemView, emptyView;

    public SimpleMenuPreference(Context context) {
        this(context, null);
    }

    public SimpleMenuPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969732);
    }

    public SimpleMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 2132017616);
    }

    public SimpleMenuPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.simpleMenuAttrs, defStyleAttr, defStyleRes);
        // Both resources fall back to fixed defaults when the attributes are absent; only a popup
        // theme of 0 leaves the context unwrapped.
        int menuRes = a.getResourceId(0, 2132018507);
        int popupTheme = a.getResourceId(1, 2132018115);

        if (popupTheme != 0) {
            context = new ContextThemeWrapper(context, popupTheme);
        }

        popupMenu = new MenuPopup(context, attrs, menuRes);
        // A picked item's index goes to selectEntry, which consults the change listener before
        // storing the value.
        popupMenu.listener = which -> selectEntry(this, which);
        a.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
        // the view with android.R.id.empty is needed to support iconSpaceReserved
        emptyView = itemView.findViewById(android.R.id.empty);
        if (emptyView == null) {
            throw new IllegalStateException("SimpleMenuPreference item layout must contain" + "a view id is " + "android.R.id.empty" + " to support iconSpaceReserved");
        }
    }

    @Override
    public final void onClick() {
        // itemView and emptyView are set only in onBindViewHolder, so this must not run before the item is bound.
        // With no entries nothing is shown.
        CharSequence[] entries = getEntries();
        if (entries != null && entries.length != 0) {
            MenuPopup menu = this.popupMenu;
            if (menu == null) {
                return;
            }
            menu.entries = entries;
            // findIndexOfValue returns -1 when the current value matches no entry value, so no
            // item is marked.
            menu.selectedIndex = findIndexOfValue(getValue());
            View popupParent = (View) itemView.getParent();
            // The empty view's x position within the row is passed as the horizontal offset to
            // show.
            menu.show(itemView, popupParent, (int) emptyView.getX());
        }
    }

    public static void selectEntry(SimpleMenuPreference preference, int which) {
        // which must be a valid index into the entry values; the value is stored only when
        // callChangeListener(value) returns true.
        String value = preference.getEntryValues()[which].toString();
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }
}
