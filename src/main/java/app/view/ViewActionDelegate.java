/*
 * Thin ViewDelegate subclass that adds nothing beyond binding a View.
 */
package app.view;

import delegate.ViewDelegate;

import android.view.View;

public final class ViewActionDelegate extends ViewDelegate {
    public ViewActionDelegate(View view) {
        super(view);
    }
}
