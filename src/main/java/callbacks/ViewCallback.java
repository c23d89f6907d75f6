package callbacks;

import android.view.View;

/**
 * Links a TileDrawable to the view that shows it (kind 13: a PinchImageView), so the drawable can
 * read which part of the image the view shows when it picks the tiles to decode.
 */
public class ViewCallback {
    public final View view;
    public final int kind;
    public final Object target;

    public ViewCallback(View view, int kind, Object target) {
        this.view = view;
        this.kind = kind;
        this.target = target;
    }

    /** Called by the drawable once its first tiles are decoded; the page reader's callback shows it then. */
    public void onReady() {
    }
}
