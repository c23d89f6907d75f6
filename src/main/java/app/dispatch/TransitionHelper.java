package app.dispatch;

import android.app.Activity;
import android.app.ActivityOptions;
import android.view.View;

/**
 * Scene transitions between activities: the shared view flies from the calling activity into the
 * started one, where the view with the same transition name receives it.
 */
public final class TransitionHelper {
    private TransitionHelper() {
    }

    public static ActivityOptions makeSceneTransitionAnimation(Activity activity, View sharedView, String sharedElementName) {
        return ActivityOptions.makeSceneTransitionAnimation(activity, sharedView, sharedElementName);
    }
}
