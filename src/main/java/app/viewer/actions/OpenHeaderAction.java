package app.viewer.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Toolbar action that opens the list of comics belonging to the current file header.
 */
public final class OpenHeaderAction extends ActionButton
{

    public OpenHeaderAction(final Context context, final Boolean enabled)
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
        config.id = 310;
        config.kind = 1;
        config.titleRes = R.string.open_list;
        config.iconRes = R.drawable.outline_collections_bookmark_24;
        config.isProFeature = true;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        if (fragment instanceof ReaderFragment)
        {
            // Open comic list for current header
            ReaderFragment viewer = (ReaderFragment) fragment;

            // Starts the comic editor (info, metadata and page list of a file) with the reader's
            // fileHeader under the "file_header" extra. Ignored unless hosted by a ReaderFragment.
            Intent intent = new Intent(resolveContext(), ComicEditorNewActivity.class);
            intent.putExtra("file_header", viewer.fileHeader);

            fragment.startActivity(intent, null);
        }
    }
}
