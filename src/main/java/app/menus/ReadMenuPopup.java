/*
 * Holds the inputs of an alert dialog: callers set the title, text and icon resource fields, then
 * show() builds a Material alert dialog from them. show() reads only context and those three ids;
 * the other constructor values are just stored.
 */
package app.menus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * An explanation popup opened from a view (the reading-actions help of CustomizeReaderActionsActivity):
 * title, text and icon are set before show().
 */
public final class ReadMenuPopup {
    public final Context context;
    public final Object owner;
    public final View anchor;
    public final ViewGroup container;
    public final int kind;
    public int titleRes;
    public int textRes;
    public int iconRes;

    public ReadMenuPopup(Context context, Object owner, View anchor, ViewGroup container, int kind) {
        this.context = context;
        this.owner = owner;
        this.anchor = anchor;
        this.container = container;
        this.kind = kind;
    }

    public void show() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // A resource id of 0 means unset, so that part is skipped; with all three at 0 the dialog
        // holds only its OK button, which closes it without a listener.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (textRes != 0) {
            builder.setMessage(textRes);
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setPositiveButton(android.R.string.ok, null).show();
    }
}
