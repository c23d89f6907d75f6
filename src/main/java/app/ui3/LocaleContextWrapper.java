package app.ui3;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Wraps the locale-configured context handed to the activity.
 */
public final class LocaleContextWrapper extends ContextWrapper {
    /**
     * Adds no behaviour of its own and delegates everything to the wrapped context.
     */
    public LocaleContextWrapper(Context paramContext) {
        super(paramContext);
    }
}
