package fab;

import android.view.ViewGroup;

/**
 * The size an extended floating action button takes in one of its states.
 */
public interface FabSize {
    int getAvailableWidth();

    int getAvailableHeight();

    int getPaddingStart();

    int getPaddingEnd();

    ViewGroup.LayoutParams createLayoutParams();
}
