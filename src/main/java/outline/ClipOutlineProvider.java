package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import br.com.telbetix.leitor_manga.views.widget.RoundCoverImageView;

/**
 * Clip outline of a view at rest. Kind 1: the content of a PredictiveFrameLayout, its plain
 * bounds (no rounding while it is not dragged). Kind 2: a RoundCoverImageView, a rounded
 * rectangle with the view's cornerRadius.
 */
public final class ClipOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final Object target;

    public ClipOutlineProvider(int kind, View target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        switch (kind) {
            case 2:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((RoundCoverImageView) target).cornerRadius);
                return;
            default:
                outline.setRect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
