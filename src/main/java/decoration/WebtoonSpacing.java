package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Webtoon mode's "webtoon_spacing": a gap of 8 dp below every page of the vertical list.
 */
public final class WebtoonSpacing extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, Math.round(8 * view.getResources().getDisplayMetrics().density));
    }
}
