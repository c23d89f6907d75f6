/*
 * Bookmark button for the reader. A tap on a page with no bookmark inserts a row into the
 * bookmarks table. A tap on a bookmarked page opens BookmarkPopupWindow, and a long press opens
 * the full bookmark dialog. The bookmarked flag and the icon are recomputed by
 * updateBookmarkState, which checks the saved page and, in double-page mode, the page after it.
 * BookmarkPopupWindow calls back into updateBookmarkState and showBookmarkDialog, so both are
 * shared with it.
 */
package app.viewer.actions;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.PopupWindow;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

import app.download.MultiCallback;

import app.database.ComicDatabase;

import app.ui6.BookmarkSortDialog;

import events.DialogResultCallback;

import app.model.ReadPosition;

public final class BookmarkAction extends ActionButton
{

    // Private members
    public boolean bookmarked = false;


    public BookmarkAction(final Context context, final Boolean enabled)
    {
        super(context, enabled);
    }


    @Override
    public final boolean handleLongClick()
    {
        showBookmarkDialog(); // Mostra o dialogo para editar o marcador
        return true;
    }

    @Override
    public final ActionOptions getConfig()
    {
        // Configure the button here
        ActionOptions config = new ActionOptions();
        config.id = 302;
        config.kind = 2;
        // Starts with the empty icon; updateBookmarkState swaps it once the page state is known.
        config.iconRes = R.drawable.ic_bookmark_empty;
        config.titleRes = R.string.bookmarks;
        config.hasLongClick = true;
        config.libraryOnly = true;
        return config;
    }

    @Override
    public final void onDetached()
    {
        // Recomputes the flag and icon when the button is detached.
        updateBookmarkState();
    }

    @Override
    public final void onClick(final View v)
    {
        if (super.fragment == null)
            return;

        if (super.fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) super.fragment;
            // The flag is read again for the page shown now, since a page change does not update it.
            updateBookmarkState();
            
            if (!bookmarked)
            {
                // Adiciona a pagina atual aos marcadores
                int comicId = viewer.comicData.id;
                // The row stores the comic id, the time in milliseconds, the saved page and a null
                // note. In double-page mode only savedPage is stored, even though the check also
                // looks at the next page.
                long now = System.currentTimeMillis();
                int page = viewer.comicData.savedPage;
                ComicDatabase library = KuroReaderApp.getInstance().comicLibrary;
                ContentValues values = new ContentValues();
                values.put("comic_id", Integer.valueOf(comicId));
                values.put("date", Long.valueOf(now));
                values.put("page_number", Integer.valueOf(page));
                values.put("page_notes", (String) null);
                ((SQLiteDatabase) library.bookmarksWritable).insert("bookmarks", "null", values);
                // Reads the table again so the icon turns to the filled bookmark after the insert.
                updateBookmarkState();
            }
            else
            {
                // Mostra o popup a partir dessa view
                PopupWindow window = new BookmarkPopupWindow(this, resolveContext(), viewer.comicData, viewer);

                int xOff = 0;
                // showAsDropDown places the popup below the anchor, so a negative offset of the
                // button height plus 10 pixels lifts it over the button. Example: a 48 px button
                // gives yOff -58.
                int yOff = -v.getMeasuredHeight() - 10;

                super.fragment.getActivity().getWindow().getDecorView();
                window.showAsDropDown(v, xOff, yOff);
            }
        }
    }

    
    /**
     * Opens BookmarkSortDialog in full screen with the viewer's page source and comic. Results go
     * to a DialogResultCallback with code 2 and the viewer, and this action is wrapped in a
     * MultiCallback with code 4. Both the long press and the popup's edit button reach this
     * method.
     */
    public final void showBookmarkDialog()
    {
        // Recebe o viewer para o contexto
        if (super.fragment == null)
            return;

        if (super.fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) super.fragment;

            BookmarkSortDialog dialog = new BookmarkSortDialog();
            dialog.setStyle(0, R.style.FullscreenTheme);
            
            dialog.bookmarks = viewer.pageSource;
            dialog.comic = viewer.comicData;
            dialog.resultCallback = new DialogResultCallback(dialog, 2, viewer);
            dialog.helper = new MultiCallback(4, this);
            
            dialog.show(super.fragment.getParentFragmentManager(), "dialog_bookmark");
        }
    }
        
    // Atualiza o estado do icone (Favoritado/Desfavoritado)
    public final void updateBookmarkState()
    {
        if (super.fragment == null)
            return;

        if (super.fragment instanceof ReaderFragment)
        {
            ReaderFragment viewer = (ReaderFragment) super.fragment;
            
            // ReadPosition is used here only as a lookup key: page carries the comic id and volume
            // carries the saved page number.
            ReadPosition rp = new ReadPosition();
            
            rp.page = viewer.comicData.id;
            rp.volume = viewer.comicData.savedPage;

            // Verifica se a pagina e favorita e ajusta o icone baseado no estado atual.
            bookmarked = KuroReaderApp.getInstance().comicLibrary.hasBookmark(rp);
            // A spread also shows savedPage + 1, so a bookmark on either page counts. Example:
            // with savedPage 10, page 10 is checked first, then page 11 only if 10 has none.
            if (!bookmarked && viewer.isDoublePage)
            {
                rp.volume = viewer.comicData.savedPage + 1;
                bookmarked = KuroReaderApp.getInstance().comicLibrary.hasBookmark(rp);
            }
            // Filled icon when bookmarked, empty otherwise.
            getButton().setIcon(bookmarked ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_empty);
        }
    }
}
