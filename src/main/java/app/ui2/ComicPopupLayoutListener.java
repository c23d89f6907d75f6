/*
 * Switches the popup between a stacked layout and a side-by-side layout whenever the container's
 * bounds change. It measures the container's natural size and compares its height with the current
 * window size, then rewrites the constraints of the cover, info grid and buttons through a cloned
 * ConstraintSet. It works on the BackKeyFrameLayout that ComicActionPopup.show() builds, and it
 * needs the popupRootContainer view that show() inflates.
 */
package app.ui2;

import android.content.res.Configuration;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class ComicPopupLayoutListener implements View.OnLayoutChangeListener {
    public final ViewGroup container;
    public final ComicActionPopup owner;

    public ComicPopupLayoutListener(ComicActionPopup comicActionPopup, BackKeyFrameLayout backKeyFrameLayout) {
        this.owner = comicActionPopup;
        this.container = backKeyFrameLayout;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Calls where the bounds are unchanged are ignored, so the constraints are only rewritten
        // when the window is resized or rotated.
        if (oldLeft != left || oldTop != top || oldRight != right || oldBottom != bottom) {
            ViewGroup viewGroup = this.container;
            if (viewGroup != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) viewGroup.findViewById(R.id.popupRootContainer);
                WindowManager windowManager = (WindowManager) viewGroup.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager == null || constraintLayout == null) {
                    return;
                }
                // Measure spec 0 is UNSPECIFIED with size 0, so the measured size is the content's
                // natural size, not one limited by the window.
                viewGroup.measure(0, 0);
                int measuredWidth = viewGroup.getMeasuredWidth();
                int measuredHeight = viewGroup.getMeasuredHeight();
                // A zero size means the content is not ready yet; the constraints stay unchanged
                // until a later layout change.
                if (measuredHeight == 0 || measuredWidth == 0) {
                    return;
                }
                Point point = new Point();
                // From API 30 the window bounds come from WindowMetrics unless the Utils device
                // check returns true; otherwise the display size is used.
                if (!Utils.isXiaomiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
                    point.x = currentWindowMetrics.getBounds().width();
                    point.y = currentWindowMetrics.getBounds().height();
                } else {
                    windowManager.getDefaultDisplay().getSize(point);
                }
                // For example, a 2400 × 1080 window with content needing 1300 px is landscape and
                // too tall, so the side-by-side branch runs. A 1080 × 2400 window is portrait and
                // always gets the stacked branch.
                boolean tooTall = point.y < measuredHeight;
                int orientation = point.x > point.y ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                ConstraintSet constraintSetBuilder = new ConstraintSet();
                constraintSetBuilder.clone(constraintLayout);
                // Em paisagem sem espaço vertical, as informações ficam ao lado da capa
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && tooTall) {
                    // Side codes follow ConstraintSet (3 top, 4 bottom, 6 start, 7 end), and 0 is
                    // the parent id. The info grid spans the top of the parent between the buttons
                    // container and the parent's end, beside the cover.
                    constraintSetBuilder.connect(R.id.fullThumbnail, 4, 0, 4);
                    constraintSetBuilder.connect(R.id.infoGrid, 3, 0, 3);
                    constraintSetBuilder.connect(R.id.infoGrid, 6, R.id.buttonsContainer, 7);
                    constraintSetBuilder.connect(R.id.infoGrid, 7, 0, 7);
                    constraintSetBuilder.connect(R.id.buttonsContainer, 7, R.id.infoGrid, 6);
                } else {
                    // Stacked: the cover sits above the info grid, which starts where the cover
                    // starts; its end constraint is cleared and the buttons align to the parent's
                    // end.
                    constraintSetBuilder.connect(R.id.fullThumbnail, 4, R.id.infoGrid, 3);
                    constraintSetBuilder.connect(R.id.fullThumbnail, 6, 0, 6);
                    constraintSetBuilder.connect(R.id.infoGrid, 3, R.id.fullThumbnail, 4);
                    constraintSetBuilder.connect(R.id.infoGrid, 6, R.id.fullThumbnail, 6);
                    constraintSetBuilder.clear(R.id.infoGrid, 7);
                    constraintSetBuilder.connect(R.id.buttonsContainer, 7, 0, 7);
                }
                // Because the set was cloned from the layout, constraints not touched here keep
                // their values.
                constraintSetBuilder.applyTo(constraintLayout);
            }
        }
    }
}
