package transition;

import android.view.View;

/**
 * Gives an animation the view it runs on (null once the target has no view).
 */
public interface AnimationHandle {

    View getView();
}
