/*
 * Load target for a viewer image that, on both success and failure, starts the activity's
 * postponed enter transition. It then opens the reader unless an extraction is running. Both
 * callbacks first let ImageTarget handle the bitmap or the failure. The two modes run identical
 * steps.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import br.com.telbetix.leitor_manga.ViewerActivity;

import app.reader.menu.ImageTarget;

public final class ViewerImageTarget extends ImageTarget {

    public final int mode;
    public final ViewerActivity activity;

    public ViewerImageTarget(ViewerActivity activity, ImageView view, int type) {
        super(view, 3);
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onLoadFailed() {
        switch (this.mode) {
            case 0:
                super.onLoadFailed();
                activity.startPostponedEnterTransition();
                // While extracting is true, the reader is not opened from here.
                if (!activity.extracting) {
                    activity.openReader();
                }
                break;
            default:
                super.onLoadFailed();
                activity.startPostponedEnterTransition();
                if (!activity.extracting) {
                    activity.openReader();
                }
                break;
        }
    }

    @Override
    public final void onResourceReady(Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                super.onResourceReady(bitmap);
                activity.startPostponedEnterTransition();
                if (!activity.extracting) {
                    activity.openReader();
                }
                break;
            default:
                super.onResourceReady(bitmap);
                activity.startPostponedEnterTransition();
                if (!activity.extracting) {
                    activity.openReader();
                }
                break;
        }
    }
}
