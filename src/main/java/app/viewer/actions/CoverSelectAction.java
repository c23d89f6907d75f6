/*
 * Reader action that opens a preview dialog of the current comic so a cover can be chosen. It is
 * ignored unless the host is a ReaderFragment.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

import app.ui6.ComicPreviewDialog;

public final class CoverSelectAction extends ActionButton
{

    public CoverSelectAction(final Context context, final Boolean enabled)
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
        config.id = 309;
        config.kind = 1;
        config.titleRes = R.string.choose_cover;
        config.iconRes = R.drawable.outline_crop_original_24;
        config.libraryOnly = true;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        // Uses the reader fragment's child fragment manager, so the dialog belongs to that
        // fragment, under the "cover_selector" tag.
        if (this.fragment instanceof ReaderFragment)
            ComicPreviewDialog.newInstance(((ReaderFragment) this.fragment).comicData).show(this.fragment.getChildFragmentManager(), "cover_selector");
    }
}
