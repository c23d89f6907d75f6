/*
 * Runnable that carries one viewer job, chosen by the action code given at construction and run
 * against the ReaderFragment it holds. ViewerPageListener posts code 0 to the UI thread after a
 * dialog is dismissed. The other codes refresh the chapter label, force a view transform, toggle
 * the UI, mark media ready, or set up the page list. Any other code builds the thumbnail strip and
 * the bottom sheet. Most cases touch views, which Android allows only on the UI thread.
 */
package app.viewer.actions;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.comic.model.FileHeader;

import app.ui2.PageThumbnailAdapter;

import app.reader.SheetCallback;

public final class ViewerTask implements Runnable
{

    // Data members
    public final int action;

    public final ReaderFragment viewer;



    public ViewerTask(final ReaderFragment owner, int _action)
    {
        action = _action;

        viewer = owner;
    }

    
    @Override
    public final void run()
    {
        // Codes 0 to 5 each have a case; every other value falls through to the thumbnail setup in
        // default.
        switch (action)
        {
            // ON_COMIC_FINISHED
            case 0:
                // Remove o quadrinho atual da lista
                try
                {
                    // A failed removal, such as a null list or an index out of range, is only
                    // printed, and the code still goes on to open a neighbour.
                    KuroReaderApp.getInstance().currentList.remove(viewer.currentIndex);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Abre o proximo item, o anterior ou fecha o leitor
                try
                {
                    // Fallback order: next comic, next file, previous comic, previous file, then
                    // finish the activity. The stored index is stepped back by one only for the
                    // previous cases. Example: with currentIndex 5 and only prevComic present,
                    // selectedIndex becomes 4.
                    ComicBookData comic = viewer.nextComic;
                    if (comic == null)
                    {
                        FileHeader file = viewer.nextFile;
                        if (file != null)
                        {
                            viewer.openFile(file);
                            return;
                        }
                        if (viewer.prevComic == null)
                        {
                            if (viewer.prevFile == null)
                            {
                                viewer.getActivity().finish();
                                return;
                            }
                            KuroReaderApp.getInstance().lastOpenedIndex = viewer.currentIndex - 1;
                            file = viewer.prevFile;
                            viewer.openFile(file);
                            return;
                        }
                        KuroReaderApp.getInstance().selectedIndex = viewer.currentIndex - 1;
                        comic = viewer.prevComic;
                    }
                    viewer.openComic(comic);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any failure while opening a neighbour closes the reader.
                    viewer.getActivity().finish();
                }
                break;

            // UPDATE_CHAPTER_LABEL
            case 1:
                viewer.updateChapterLabel();
                break;

            // FORCE_VIEW_RELOAD
            case 2:
                viewer.pager.requestTransform();
                break;

            // HIDE_CHAPTER_LABEL
            case 3:
                viewer.toggleUi(true);
                break;

            // MARK_MEDIA_READY
            case 4:
                viewer.pendingUiHide = true;
                // pendingUiHide is set every time, but the cover fades only if readyMarked is
                // already true.
                if (viewer.readyMarked)
                    viewer.fadeOutCover();
                break;

            // SETUP_PAGE_LIST
            case 5:
                viewer.setupReaderView();
                break;

            // SETUP_THUMBNAIL_LIST
            default:
                // Inititializa lista de miniaturas
                viewer.thumbnailList = viewer.activity.findViewById(R.id.preview_thumbs_list);
                viewer.thumbnailList.setClipToOutline(true);
                viewer.thumbnailList.setHasFixedSize(false);

                // Side padding is half the list width minus 50dp. Example: a 1080 px list at 3x
                // density gives 540 - 150 = 390 px on each side.
                int thumb_space = viewer.thumbnailList.getWidth()/2 - Utils.dpToPx(viewer.activity, 50);
                viewer.thumbnailList.setPadding(thumb_space, 0, thumb_space, 0);
                // The strip's direction follows the reading direction, so thumbnails run in page
                // order.
                viewer.thumbnailList.setLayoutDirection(viewer.isRightToLeft() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                viewer.getContext();
                viewer.thumbnailList.setLayoutManager(new LinearLayoutManager(viewer.getContext(), RecyclerView.HORIZONTAL, false));

                // The adapter starts at the current page number and hidden. The scroll below uses
                // the same number so the strip opens at that page.
                viewer.thumbnailAdapter = new PageThumbnailAdapter(viewer.pageSource, viewer.activity, viewer.getCurrentPageNumber());
                viewer.thumbnailAdapter.hidden = true;
                viewer.thumbnailList.setAdapter(viewer.thumbnailAdapter);

                viewer.scrollThumbnailsTo(viewer.getCurrentPageNumber(), false);

                // Thumbnail taps go to ViewerPageListener.onItemSelected.
                viewer.thumbnailAdapter.listener = new ViewerPageListener(viewer);

                // Inicializa painel inferior
                BottomSheetBehavior behavior = BottomSheetBehavior.from(viewer.bottomSheetView);
                behavior.setState(4);
                // Thumbnail loading is paused right after the sheet state is set.
                viewer.thumbnailAdapter.pauseLoading();
                SheetCallback cb = new SheetCallback(1, viewer);
                // addBottomSheetCallback skips a callback already in the list. Because a new
                // SheetCallback is built each time, this only works if SheetCallback defines
                // equality.
                behavior.addBottomSheetCallback(cb);
                break;
        }
    }
}
