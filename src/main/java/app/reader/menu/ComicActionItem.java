/*
 * Menu entries that act on one comic, where the integer action chosen at construction fixes both
 * the label and icon and what a click does. The four-argument constructor builds the collection
 * entry for action 1 and the thumbnail-chooser entry for any other value. The two-argument
 * constructor always builds the favorite toggle with action 2. On click, actions 1 and 0 open a
 * dialog fragment on the activity that ForegroundActivityTracker reports as current, and any other
 * action flips the favorite flag.
 */
package app.reader.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.download2.ForegroundActivityTracker;
import app.smb.connect.MultiPurposeHelper;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.ui6.ComicBookListFragment;
import app.ui6.ComicPreviewDialog;

public final class ComicActionItem extends MenuItemView {

    public final int action;
    public final ComicBookData comic;

    /**
     * Any action other than 1 gets the thumbnail label and icon, so 0 and unexpected values look
     * the same. Only this constructor stores the helper.
     */
    public ComicActionItem(ViewGroup root, ComicBookData comic, MultiPurposeHelper helper, int action) {
        super(root.getContext());
        this.action = action;
        switch (action) {
            case 1:
                this.comic = comic;
                this.helper = helper;

                iconRes = R.drawable.ic_route_36dp;
                titleRes = R.string.edit_collection;
                break;

            default:
                this.comic = comic;
                this.helper = helper;

                iconRes = R.drawable.ic_format_image_crop_36dp;
                titleRes = R.string.choose_thumbnail;
                break;
        }
    }

    /**
     * The favorite toggle starts toggled and also carries an alternate title and two alternate
     * icons besides its main pair.
     */
    public ComicActionItem(ViewGroup root, ComicBookData comic) {
        super(root.getContext());
        action = 2;
        this.comic = comic;

        iconRes = R.drawable.ic_favorite_red_36dp;
        titleRes = R.string.add_to_favorites;
        toggled = true;
        altTitleRes = R.string.remove_from_favorites;
        titleRes2 = 2131952019;
        altIconRes = R.drawable.ic_favorite_border_red_36dp;
        altIconRes2 = R.drawable.ic_favorite_red_36dp;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 1: {
                super.onClick(view);

                // The cast requires the tracked activity to be a FragmentActivity. A null activity
                // fails on the next call.
                Activity act = ForegroundActivityTracker.getInstance().getCurrentActivity();
                FragmentManager hostDialog = ((FragmentActivity) act).getSupportFragmentManager();
                ComicBookListFragment fragment = ComicBookListFragment.newInstance(comic);
                fragment.show(hostDialog, "manage_collection_dialog");
                break;
            }

            case 0: {
                super.onClick(view);

                Activity act = ForegroundActivityTracker.getInstance().getCurrentActivity();
                FragmentManager hostDialog = ((FragmentActivity) act).getSupportFragmentManager();
                ComicPreviewDialog dialog = ComicPreviewDialog.newInstance(comic);
                dialog.show(hostDialog, "cover_selector");
                break;
            }
            default: {
                super.onClick(view);
                toggleMark();
                break;
            }
        }

    }

    /**
     * Inverts the favorite flag on the shared comic and stamps lastRead in whole seconds, for
     * example 1,700,000,123,456 ms becomes 1,700,000,123. It then passes the same object first to
     * the library's favorite update and then to the app's comic update.
     */
    public void toggleMark() {
        comic.favorite = !comic.favorite;
        comic.lastRead = System.currentTimeMillis() / 1000;
        KuroReaderApp.getInstance().comicLibrary.updateComicFavorite(comic);
        KuroReaderApp.getInstance().updateComic(comic);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the favorite entry handles a long press itself. It flips the view's toggled state,
        // then the stored flag, and consumes the event. Other actions return the base result.
        switch (action) {
            case 2: {
                toggle();
                toggleMark();
                super.onLongClick(view);
                return true;
            }
        }
        return super.onLongClick(view);
    }
}
