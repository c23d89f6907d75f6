package app.imageloader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.reader.menu.ImageTarget;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * Cover loads of the library cards (up to three covers per card).
 */
public final class CoverTargets {

    private CoverTargets() {
    }

    /**
     * Points request at comic's cover page and gives the target that shows the result in
     * coverView, unless holder has been rebound to another item by then.
     */
    public static LoadTarget forHolder(ThumbnailRequest request, ComicBookData comic, RecyclerView.ViewHolder holder, View coverView) {
        request.setComic(comic);
        return new ImageTarget(holder, coverView, 1);
    }
}
