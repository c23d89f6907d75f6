package app.view;

import android.view.View;

/**
 * Ties a callback to a view when the view is attached to its window (MenuItemView gives it an
 * ActionCallback of kind 8 on itself). It only holds the pair; nothing reads the callback back.
 */
public final class ViewAttachHelper {
    public final View view;
    public Object callback;

    public ViewAttachHelper(View view) {
        this.view = view;
    }
}
