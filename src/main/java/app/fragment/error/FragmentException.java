/*
 * Base unchecked exception that carries the Fragment involved; after the message is set, a null
 * fragment throws NullPointerException.
 */
package app.fragment.error;

import java.util.Objects;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(final Fragment fragment, final String message) {
        super(message);
        Objects.requireNonNull(fragment, "fragment");
        this.fragment = fragment;
    }
}
