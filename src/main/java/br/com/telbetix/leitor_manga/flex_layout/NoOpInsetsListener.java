/*
 * Declares an insets listener; setting it on a view replaces that view's own inset handling with a
 * plain pass-through.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.view.WindowInsets;

// Passes the window insets through unchanged.
public final class NoOpInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return insets;
    }
}
