package callbacks;

import android.view.View;
import android.widget.ImageView;

import app.ui6.ComicPreviewDialog;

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

    /**
     * Called by the drawable once its first tiles are decoded; the page reader's callback shows it
     * then. Kind 13 is the page the go-to-page preview shows (ReaderClickListener): its pinch view
     * takes the drawable itself. Kind 15 is the page the cover chooser shows
     * (ComicPreviewDialog.showPage): its pinch view takes the dialog's drawable.
     */
    public void onReady() {
        if (kind == 13) {
            ((ImageView) view).setImageDrawable((android.graphics.drawable.Drawable) target);
        } else if (kind == 15) {
            ((ImageView) view).setImageDrawable(((ComicPreviewDialog) target).zoomController);
        }
    }
}
