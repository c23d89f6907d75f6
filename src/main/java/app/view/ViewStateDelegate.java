/*
 * Thin ViewDelegate subclass that adds nothing beyond binding a View.
 */
package app.view;

import delegate.ViewDelegate;

import android.view.View;

public final class ViewStateDelegate extends ViewDelegate {
    public ViewStateDelegate(View view) {
        super(view);
    }
}
