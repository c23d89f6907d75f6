package transition;

import android.view.View;

/**
 * The AnimationHandle of a view: view is the view an image is loaded into.
 */
public class ViewAnimationHandle implements AnimationHandle {
    public View view;

    public ViewAnimationHandle(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }
}
