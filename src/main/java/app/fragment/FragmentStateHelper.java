package app.fragment;

import android.view.View;
import android.view.ViewGroup;

/**
 * A pending change of a fragment view's final state (ReaderTask action 4): 0 removed, 1 visible, 2 gone,
 * 3 invisible, as the fragment library's special-effects operations apply it.
 */
public final class FragmentStateHelper {
    public final View view;
    public final int finalState;

    public FragmentStateHelper(View view, int finalState) {
        this.view = view;
        this.finalState = finalState;
    }

    public static void applyState(View view, int state) {
        if (view == null) {
            return;
        }
        switch (state) {
            case 0:
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return;
            case 1:
                view.setVisibility(View.VISIBLE);
                return;
            case 2:
                view.setVisibility(View.GONE);
                return;
            default:
                view.setVisibility(View.INVISIBLE);
        }
    }
}
