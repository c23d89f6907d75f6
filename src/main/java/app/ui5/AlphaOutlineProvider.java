package app.ui5;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

/**
 * Outline of a PredictiveFrameLayout's content while it is dragged: the corners round in as the
 * page shrinks (none at scale 1, 24dp once the scale reaches the dismiss threshold), and the
 * outline's alpha follows the scale.
 */
public final class AlphaOutlineProvider extends ViewOutlineProvider {
    public final PredictiveFrameLayout page;
    public final float scale;

    public AlphaOutlineProvider(PredictiveFrameLayout page, float scale) {
        this.page = page;
        this.scale = scale;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float progress = Math.min(1f, Math.max(0f, (1f - scale) / (1f - page.dismissThreshold)));
        float radius = progress * 24f * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        outline.setAlpha(Math.min(1f, Math.max(0f, scale)));
    }
}
