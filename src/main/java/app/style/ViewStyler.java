package app.style;

import android.widget.TextView;

import app.util.FastScrollConfig;

/**
 * Styles a view it is given (the fast-scroll popup text, for one). It is also a fast scroller's
 * popup style (FastScrollConfig): the popup's TextView goes to apply.
 */
public interface ViewStyler extends FastScrollConfig {
    void apply(Object view);

    @Override
    default void accept(TextView view) {
        apply(view);
    }
}
