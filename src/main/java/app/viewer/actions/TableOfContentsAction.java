/*
 * Toolbar button that opens a full-screen table-of-contents dialog for the reader. Before the
 * dialog is shown it gets the reader's page source, its current chapter and a ChapterJumpListener
 * bound to the ReaderFragment.
 */
package app.viewer.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.comic.ComicReader;
import app.model.TitleKey;
import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;
import app.ui6.TableOfContentsFragment;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

public final class TableOfContentsAction extends ActionButton {
    public TableOfContentsAction(Context activity, Boolean controls) {
        super(activity, controls);
    }

    @Override
    public boolean handleLongClick() {
        return true;
    }

    @NonNull
    @Override
    public ActionOptions getConfig() {
        ActionOptions opt = new ActionOptions();
        opt.id = 306;
        opt.kind = 3;
        opt.titleRes = R.string.it_index;
        opt.iconRes = R.drawable.ab_catalogo;
        return opt;
    }

    @Override
    public void onClick(@NonNull View view) {
        TableOfContentsFragment dialogFragment = new TableOfContentsFragment();
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullscreen);
        dialogFragment.setArguments(new Bundle());

        // The dialog is built on every click but shown only when the host is a ReaderFragment;
        // otherwise it is discarded.
        if (fragment instanceof ReaderFragment) {
            ReaderFragment ctrl = (ReaderFragment) fragment;
            ComicReader comicController = ctrl.pageSource;
            TitleKey chapterSorter = ctrl.getCurrentChapter();
            dialogFragment.controller = comicController;
            dialogFragment.sorter = chapterSorter;
            dialogFragment.listener = new ChapterJumpListener(ctrl);
            // It is shown through the parent fragment manager, so it belongs to the reader
            // fragment's host rather than to the reader fragment.
            dialogFragment.show(this.fragment.getParentFragmentManager(), "toc_dialog");
        }
    }
}
