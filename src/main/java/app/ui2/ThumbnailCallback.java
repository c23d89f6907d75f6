/*
 * Callback for binding and clearing a comic's thumbnail on a view, and for asking whether
 * favorites are enabled.
 */
package app.ui2;

import android.view.View;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

public interface ThumbnailCallback {
   void bindThumbnail(View view, ComicBookData comic, int position, int mode);

   void clearThumbnail(View view, ComicBookData comic);

   boolean isFavoriteEnabled();
}
