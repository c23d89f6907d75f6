/*
 * Final FragmentException subtype that only passes the fragment and message to the base.
 */
package app.fragment.error;

import androidx.fragment.app.Fragment;

public final class FragmentLookupException extends FragmentException {
    public FragmentLookupException(final Fragment fragment, final String message) {
        super(fragment, message);
    }
}
