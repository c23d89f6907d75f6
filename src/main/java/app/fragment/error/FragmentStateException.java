/*
 * Final FragmentException subtype that adds no state of its own and forwards both arguments.
 */
package app.fragment.error;

import androidx.fragment.app.Fragment;

public final class FragmentStateException extends FragmentException {
    public FragmentStateException(final Fragment fragment, final String message) {
        super(fragment, message);
    }
}
