package app.compat;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * API 29 helpers around rebuilding a picker strip: layout passes are held off (ViewGroup.
 * suppressLayout) while the children are removed and added again, and resumed afterwards.
 */
public final class RebuildCompat {
    private RebuildCompat() {
    }

    public static void beforeScrollRebuild(HorizontalScrollView view) {
        suppress(view, true);
    }

    public static void beforeLayoutRebuild(LinearLayout view) {
        suppress(view, true);
    }

    public static void afterScrollRebuild(HorizontalScrollView view) {
        suppress(view, false);
    }

    public static void afterLayoutRebuild(LinearLayout view) {
        suppress(view, false);
    }

    private static void suppress(ViewGroup view, boolean suppress) {
        view.suppressLayout(suppress);
    }
}
