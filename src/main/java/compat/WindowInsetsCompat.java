/*
 * Builds this subclass from existing AndroidX insets through the AndroidX copy constructor.
 */
package compat;

/**
 * Window insets (AndroidX WindowInsetsCompat).
 */
public class WindowInsetsCompat extends androidx.core.view.WindowInsetsCompat {
    public WindowInsetsCompat(androidx.core.view.WindowInsetsCompat insets) {
        super(insets);
    }
}
