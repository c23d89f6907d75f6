package recycler;

import android.view.View;

import compat.WindowInsetsCompat;

/**
 * Told the window insets a view receives.
 */
public interface InsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets);
}
