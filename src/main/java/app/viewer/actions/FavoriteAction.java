/*
 * Toggles the favorite flag of the comic being read, saves it, and keeps the button's icon and
 * tooltip in step with the flag. onClick changes and saves the state. onStateChanged only redraws
 * from the flag, and only when the state value is 1.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

public final class FavoriteAction extends ActionButton
{

    public FavoriteAction(final Context context, final Boolean enabled)
    {
        super(context, enabled);
    }


    @Override
    public final boolean handleLongClick()
    {
        // Handle Long clicks
        return true;
    }

    @Override
    public final ActionOptions getConfig()
    {
        // Configure the button here
        ActionOptions config = new ActionOptions();
        config.id = 308;
        config.kind = 1;
        config.titleRes = R.string.add_favorite;
        config.iconRes = R.drawable.ic_favorite_off;
        config.libraryOnly = true;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        if (fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) fragment;
            
            // Favorita/Desfavorita o capitulo
            viewer.comicData.favorite = !viewer.comicData.favorite;
            // lastRead is stored in seconds, so every toggle also counts as a read at that moment.
            // Example: 1234567 ms is stored as 1234.
            viewer.comicData.lastRead = System.currentTimeMillis() / 1000;
            
            // The database row is written first, then the button is redrawn, then the same object
            // is passed to KuroReaderApp.updateComic.
            KuroReaderApp.getInstance().comicLibrary.updateComicFavorite(viewer.comicData);
            
            getButton().setIcon(viewer.comicData.favorite ? R.drawable.ic_favorited : R.drawable.ic_favorite_off);
            // The tooltip names what the next tap will do: a favorited comic shows
            // remove_favorite.
            getButton().setTooltip(viewer.comicData.favorite ? R.string.remove_favorite : R.string.add_favorite);
            
            KuroReaderApp.getInstance().updateComic(viewer.comicData);
        }
    }

    @Override
    public final void onStateChanged(final int state)
    {
        // Update icon to reflect current state
        if (state != 1)
            return;
        
        if (fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) fragment;

            getButton().setIcon(viewer.comicData.favorite ? R.drawable.ic_favorited : R.drawable.ic_favorite_off);
            getButton().setTooltip(viewer.comicData.favorite ? R.string.remove_favorite : R.string.add_favorite);
        }
    }
}
