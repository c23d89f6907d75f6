/*
 * One listener that the reader hands to several components: thumbnail selection, chapter picking,
 * dialog dismissal, window insets and overscroll at the ends of the pager. Each callback works
 * only through the ReaderFragment it holds. It converts page numbers for double-page mode, moves
 * the current page, or opens the neighbouring file or comic. Overscroll drives a shared overlay
 * showing the neighbour's title, cover and a progress ring. It opens the neighbour once the offset
 * reaches 100 or -100, after storing the new list index on KuroReaderApp.
 */
package app.viewer.actions;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.CircleProgressBar;

import app.ui6.ChapterPickListener;

import app.comic.model.FileHeader;

import app.model.ParsedFileName;

import app.overscroll.OverScrollListener;

import app.ui3.DismissCallback;

import app.ui2.OnItemSelectedListener;

public final class ViewerPageListener implements DismissCallback, ChapterPickListener, OnApplyWindowInsetsListener, OverScrollListener, OnItemSelectedListener
{

    // Private members
    public final ReaderFragment viewer;



    public ViewerPageListener(final ReaderFragment owner)
    {
        // The fragment whose fields and methods every callback below reads and changes.
        viewer = owner;
    }


    @Override
    public void onItemSelected(final int position)
    {
        // Marca a pagina selecionada no viewer
        int selected = position;

        // position is a zero-based page index. In double-page mode it is mapped to the spread
        // holding that page.
        if (viewer.isDoublePage)
            selected = viewer.pageSource.findSpreadIndex(selected);

        // setCurrentPage takes a one-based number. Example: position 4 in single-page mode opens
        // page 5.
        viewer.setCurrentPage(selected + 1, true, false);
    }

    /**
     * Positions 1 and 2 show the overlay for the left and right neighbour. The ring gets the
     * offset for 1 and the negated offset for 2. Position 3 updates the ring and opens a neighbour
     * at an offset of 100 or more, or -100 or less. Any other position changes nothing.
     */
    @Override
    public final void onOverScroll(final int position, final float currentOffset)
    {
        // Overscroll support
        if (!viewer.swipeOverscroll)
            return;

        // The overlay views are looked up again on every call.
        CircleProgressBar progress = viewer.overlayContainer.findViewById(R.id.next_progressBar);
        ImageView cover = viewer.overlayContainer.findViewById(R.id.next_cover_iv);
        TextView overTitle = viewer.overlayContainer.findViewById(R.id.next_title_tv);

        // True in right-to-left mode, where the left neighbour is the next item and the right
        // neighbour the previous one.
        boolean leftright = viewer.isRightToLeft();


        // The file pass runs when the viewer has an activity and a navigation list. The comic pass
        // below runs whenever the app has a currentList. Both can run for one event and write to
        // the same overlay views.
        if (viewer.activity != null && viewer.hasNavigationList)
        {
            FileHeader leftFile = leftright ? viewer.nextFile : viewer.prevFile;
            FileHeader rightFile = leftright ? viewer.prevFile : viewer.nextFile;

            if (position == 1 && leftFile != null)
            {
                viewer.overlayContainer.setVisibility(View.VISIBLE);
                progress.setProgress(currentOffset);

                overTitle.setText(Utils.buildSeriesTitle(ParsedFileName.parse(leftFile.filename), leftFile.toFile()));
                    
                viewer.loadFileCover(leftFile, cover, true);
                    
                // An offset of exactly 0 hides the overlay right after it was shown.
                if (currentOffset == 0)
                    viewer.overlayContainer.setVisibility(View.GONE);
            }
            else if (position == 2 && rightFile != null)
            {
                viewer.overlayContainer.setVisibility(View.VISIBLE);
                progress.setProgress(-currentOffset);

                overTitle.setText(Utils.buildSeriesTitle(ParsedFileName.parse(rightFile.filename), rightFile.toFile()));
                
                viewer.loadFileCover(rightFile, cover, true);

                if (currentOffset == 0)
                    viewer.overlayContainer.setVisibility(View.GONE);
            }
            else if (position == 3)
            {
                // Grande e gordo if para desenhar o efeito overscroll
                if (currentOffset >= 1)
                    progress.setProgress(currentOffset);
                else if (currentOffset <= -1)
                    progress.setProgress(-currentOffset);
                else
                    viewer.overlayContainer.setVisibility(View.GONE);

                // Abre o proximo capitulo ou o anterior baseado na direção.
                if (leftFile != null && currentOffset >= 100 && !viewer.coverLoaded)
                {
                    // Left means next in right-to-left mode and previous otherwise, so the stored
                    // index moves by +1 or -1 to match. The coverLoaded check prevents a second
                    // openFile while one is already running.
                    int change = leftright ? 1 : -1;

                    // Reabre capitulo
                    KuroReaderApp.getInstance().lastOpenedIndex = viewer.currentIndex + change;
                    // The overlay is hidden before openFile so it does not stay over the new file.
                    viewer.overlayContainer.setVisibility(View.GONE);
                    viewer.openFile(leftFile);
                }
                
                // Mirrors the left case with the index step reversed. Example: left-to-right with
                // currentIndex 3 sets lastOpenedIndex to 4 before opening nextFile.
                if (rightFile != null && currentOffset <= -100 && !viewer.coverLoaded)
                {
                    int change = leftright ? -1 : 1;

                    // Reabre capitulo
                    KuroReaderApp.getInstance().lastOpenedIndex = viewer.currentIndex + change;
                    viewer.overlayContainer.setVisibility(View.GONE);
                    viewer.openFile(rightFile);
                }
            }
        }
        
        // Same layout as the file pass, but over the comic neighbours, with covers from loadCover.
        if (KuroReaderApp.getInstance().currentList != null)
        {
            ComicBookData leftComic = leftright ? viewer.nextComic : viewer.prevComic;
            ComicBookData rightComic = leftright ? viewer.prevComic : viewer.nextComic;

            if (position == 1 && leftComic != null)
            {
                viewer.overlayContainer.setVisibility(View.VISIBLE);
                progress.setProgress(currentOffset);

                // The metadata title is used only when info exists, its title is non-null and
                // useMetadataTitle is on. Otherwise Utils.buildComicTitle builds one.
                overTitle.setText(leftComic.info != null && leftComic.info.getTitle() != null && viewer.useMetadataTitle ? leftComic.info.getTitle() : Utils.buildComicTitle(leftComic));
                
                viewer.loadCover(leftComic, cover, true);
                
                if (currentOffset == 0)
                    viewer.overlayContainer.setVisibility(View.GONE);
            }
            else if (position == 2 && rightComic != null)
            {
                viewer.overlayContainer.setVisibility(View.VISIBLE);
                progress.setProgress(-currentOffset);

                overTitle.setText(rightComic.info != null && rightComic.info.getTitle() != null && viewer.useMetadataTitle ? rightComic.info.getTitle() : Utils.buildComicTitle(rightComic));

                viewer.loadCover(rightComic, cover, true);

                if (currentOffset == 0)
                    viewer.overlayContainer.setVisibility(View.GONE);
            }
            else if (position == 3)
            {
                // Grande e gordo if para desenhar o efeito overscroll
                if (currentOffset >= 1)
                    progress.setProgress(currentOffset);
                else if (currentOffset <= -1)
                    progress.setProgress(-currentOffset);
                else
                    viewer.overlayContainer.setVisibility(View.GONE);

                // Abre o proximo capitulo ou o anterior baseado na direção.
                if (leftComic != null && currentOffset >= 100)
                {
                    // Same index step as the file pass, but stored in selectedIndex. Example:
                    // right-to-left with currentIndex 3 sets it to 4 before opening nextComic.
                    int change = leftright ? 1 : -1;

                    // Reabre capitulo
                    KuroReaderApp.getInstance().selectedIndex = viewer.currentIndex + change;
                    viewer.overlayContainer.setVisibility(View.GONE);
                    viewer.openComic(leftComic);
                }
                
                if (rightComic != null && currentOffset <= -100)
                {
                    int change = leftright ? -1 : 1;

                    // Reabre capitulo
                    KuroReaderApp.getInstance().selectedIndex = viewer.currentIndex + change;
                    viewer.overlayContainer.setVisibility(View.GONE);
                    viewer.openComic(rightComic);
                }
            }
        }
    }


    @Override
    public final void onChapterPicked(final int progress)
    {
        // progress arrives as a one-based page number.
        int pagenum = progress;

        // In double-page mode it is made zero-based for findSpreadIndex and the result is made
        // one-based again. Example: if findSpreadIndex(5) returns 2, pagenum becomes 3.
        if (viewer.isDoublePage)
            pagenum = viewer.pageSource.findSpreadIndex(pagenum - 1) + 1;

        // The thumbnail strip is then scrolled to the same number.
        viewer.setCurrentPage(pagenum, false, false);

        // Smooth scroll thumbnail list
        viewer.scrollThumbnailsTo(pagenum, false);
    }


    @Override
    public final void onDismissed()
    {
        // BatchDeleteAction sets this listener on its selection dialog. Dismissal posts ViewerTask
        // case 0 to the UI thread, which removes the current comic and opens a neighbour or
        // finishes the activity.
        viewer.activity.runOnUiThread(new ViewerTask(viewer, 0));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
    {
        // Only the left, top and right insets of type mask 135 are applied to the top bar, with
        // bottom padding forced to 0. Returning CONSUMED stops the insets from being dispatched on
        // to child views.
        Insets barPadding = insets.getInsets(135);
        viewer.topBar.setPadding(barPadding.left,
            barPadding.top,
            barPadding.right, 0);

        return WindowInsetsCompat.CONSUMED;
    }

}
