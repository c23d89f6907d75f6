/*
 * Opens the reader for one comic when a library item is clicked. It installs an exit
 * shared-element callback on the activity and builds an intent for ViewerActivity carrying the
 * reading mode, the comic, its cover and its title. It then hands the app the list the reader
 * should use and starts the activity with a scene transition that shares one view as
 * cover_transit. The two modes differ only in the mode passed to CoverTransitMapper. Any exception
 * is printed, and the click does nothing further.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import app.ui2.ComicListAdapter6;
import androidx.core.util.Pair;
import app.library.ReaderMode;
import androidx.core.app.ActivityOptionsCompat;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

public final class ReaderOpenClickListener implements View.OnClickListener {
    public final int mode;
    public final LibraryFlexFragment fragment;
    public final ComicBookData comicData;

    public ReaderOpenClickListener(LibraryFlexFragment fragment, ComicBookData comicData, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.comicData = comicData;
    }

    @Override
    public final void onClick(View clickedView) {

        ReaderMode openingMode = ReaderMode.MODE_LIBRARY;

        LibraryFlexFragment fragment = this.fragment;
        ComicBookData comicData = this.comicData;

        switch (mode) {
            case 0:

                try {
                    // The callback is set before startActivity so it is in place when the exit
                    // transition maps its shared elements.
                    fragment.activity.setExitSharedElementCallback(new CoverTransitMapper(fragment, 0));
                    Intent intent = new Intent(fragment.activity, ViewerActivity.class);
                    intent.putExtra("reader_mode", openingMode);
                    intent.putExtra("comic_data", comicData);
                    intent.putExtra("cover", comicData.cover);
                    intent.putExtra("title", Utils.buildComicTitle(comicData));

                    // With viewType 1 the reader gets the adapter's current items. Otherwise it
                    // gets the list returned by getComicsCopy.
                    KuroReaderApp.getInstance().setCurrentList(fragment.viewType == 1 ? ((ComicListAdapter6) fragment.adapter).items : KuroReaderApp.getInstance().getComicsCopy());
                    View view = fragment.rootView.findViewById(2131362259);
                    Pair pair = new Pair(view, "cover_transit");
                    // The found view is paired with the transition name cover_transit. The
                    // receiving screen must give its cover the same name for the platform to
                    // animate between the two.
                    fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, pair).toBundle());
                    // This runs only after startActivity returns. An exception earlier in the
                    // block skips it.
                    fragment.updateBookItem(comicData);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:


                try {
                    fragment.activity.setExitSharedElementCallback(new CoverTransitMapper(fragment, 1));
                    Intent intent = new Intent(fragment.activity, ViewerActivity.class);
                    intent.putExtra("reader_mode", openingMode);
                    intent.putExtra("comic_data", comicData);
                    intent.putExtra("cover", comicData.cover);
                    intent.putExtra("title", Utils.buildComicTitle(comicData));

                    KuroReaderApp.getInstance().setCurrentList(fragment.viewType == 1 ? ((ComicListAdapter6) fragment.adapter).items : KuroReaderApp.getInstance().getComicsCopy());
                    View view = fragment.rootView.findViewById(2131362259);
                    Pair pair = new Pair(view, "cover_transit");
                    fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, pair).toBundle());
                    fragment.updateBookItem(comicData);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
