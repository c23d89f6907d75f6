/*
 * Reader action that opens the collection management dialog for the comic being read. It does
 * nothing when its host is not a ReaderFragment.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

import app.ui6.ComicBookListFragment;

public final class CollectionAction extends ActionButton
{

    public CollectionAction(final Context context, final Boolean enabled)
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
        config.id = 313;
        config.kind = 1;
        config.titleRes = R.string.add_to_collection;
        config.iconRes = R.drawable.ic_format_list_bulleted_type;
        config.libraryOnly = true;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        if (fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) fragment;
            // The dialog is shown through the activity's support fragment manager, not the reader
            // fragment's own, under the "manage_collection_dialog" tag.
            ComicBookListFragment.newInstance(viewer.comicData).show(viewer.activity.getSupportFragmentManager(), "manage_collection_dialog");
        }
    }
}
