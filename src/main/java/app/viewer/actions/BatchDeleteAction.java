/*
 * Reader action that opens a selection dialog filled with the comic being read, for deleting files
 * in a batch. The dialog gets a ViewerPageListener as its listener. That listener's onDismissed
 * posts ViewerTask case 0, which drops the current comic from the list and opens the next or
 * previous item, or closes the reader.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

import app.ui6.ComicSelectionFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class BatchDeleteAction extends ActionButton
{

    public BatchDeleteAction(final Context context, final Boolean enabled)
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
        config.id = 312;
        config.kind = 1;
        config.titleRes = R.string.delete_batch;
        config.iconRes = R.drawable.ic_edit_trash;
        config.libraryOnly = true;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        // Delete current file
        if (this.fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) this.fragment;

            // The list holds exactly one entry, the comic open now. It is copied into a mutable
            // ArrayList instead of passing the fixed-size singleton list.
            ComicSelectionFragment picker = ComicSelectionFragment.newInstance(new ArrayList<>(Collections.singletonList(viewer.comicData)));
            picker.listener = new ViewerPageListener(viewer);
            // Shown through the parent fragment manager under the "batch_delete" tag.
            picker.show(this.fragment.getParentFragmentManager(), "batch_delete");
        }
    }
}
