/*
 * Reader action that puts the comic detail screen in place of the whole activity content. It adds
 * a back stack entry, so Back restores the reader. Before the swap it wakes the viewer's
 * loadingTask when one exists.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.R;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

public final class ComicInfoAction extends ActionButton
{

    public ComicInfoAction(final Context context, final Boolean enabled)
    {
        super(context, enabled);
    }


    /**
     * Returns false, while the sibling actions return true.
     */
    @Override
    public final boolean handleLongClick()
    {
        // Handle Long clicks
        return false;
    }


    @Override
    public final ActionOptions getConfig()
    {
        // Configure the button here
        ActionOptions config = new ActionOptions();
        config.id = 301;
        config.kind = 2;
        config.iconRes = R.drawable.ic_info;
        config.titleRes = R.string.info;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        if (fragment == null)
            return;

        if (fragment instanceof ReaderFragment)
        {
            // loadingTask can be null, so it is checked before wake().
            if (((ReaderFragment) fragment).loadingTask != null) {
                ((ReaderFragment) fragment).loadingTask.wake();
            }

            // Abre os detalhes do quadrinho sobre o conteudo da activity
            FragmentManager manager = ((ReaderFragment) fragment).activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(2130772005, 2130772006, 2130772005, 2130772006);
            ReaderFragment viewer = (ReaderFragment) fragment;
            // The detail fragment is built from both the comic record and the file header. replace
            // on android.R.id.content swaps out whatever fragments sit in the activity's content
            // view. Adding the transaction to the back stack under "ComicInfoFragment" means
            // popping it brings those fragments back.
            transaction.replace(android.R.id.content, ComicDetailFragment.newHeaderInstance(viewer.comicData, viewer.fileHeader), "ComicInfoFragment");
            transaction.addToBackStack("ComicInfoFragment");
            transaction.commit();
        }
    }
}
