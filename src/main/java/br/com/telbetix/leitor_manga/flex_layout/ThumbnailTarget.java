/*
 * Image target that, once the base ImageTarget has handled a ready bitmap, asks the host
 * LibraryFlexFragment to update its cover. Both modes take the same steps.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.reader.menu.ImageTarget;

public final class ThumbnailTarget
extends ImageTarget {
    public final int mode;
    public final LibraryFlexFragment host;

    @Override
    public final void onResourceReady(Bitmap bitmap) {
        int n = this.mode;
        if (n != 0) {
            super.onResourceReady(bitmap);
            // updateCover runs after super, so it sees whatever the base class did with the
            // bitmap.
            this.host.updateCover();
            return;
        }
        super.onResourceReady(bitmap);
        this.host.updateCover();
    }

    public ThumbnailTarget(LibraryFlexFragment libraryFlexFragment, ImageView imageView, int n) {
        super(imageView, 3);
        this.mode = n;
        this.host = libraryFlexFragment;
    }
}
