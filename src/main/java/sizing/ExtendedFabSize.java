package sizing;

import android.view.ViewGroup;

/**
 * The size an ExtendedFloatingActionButton takes in one state (Material's package-private
 * ExtendedFloatingActionButton.Size: width, height, layout params and horizontal paddings).
 */
public interface ExtendedFabSize {
    int getWidthValue();

    int getHeightValue();

    ViewGroup.LayoutParams getLayoutParams();

    int getPaddingStart();

    int getPaddingEnd();
}
