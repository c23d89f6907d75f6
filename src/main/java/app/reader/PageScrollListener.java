/*
 * Listener that links the thumbnail strip and the reader's overscroll gestures to navigation.
 * Selecting a thumbnail moves the reader to that page. An overscroll drives the side overlay:
 * directions 1 and 2 fill in the progress ring, title and cover of the neighbouring file or comic
 * while dragging. Direction 3 settles the gesture and opens the neighbour once the pull reaches
 * 100 in either sign. File and comic navigation are checked separately, so both blocks can act on
 * the same event when both are active.
 */
package app.reader;

import app.comic.model.FileHeader;
import app.model.ParsedFileName;
import app.overscroll.OverScrollListener;
import app.ui2.OnItemSelectedListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.CircleProgressBar;

public final class PageScrollListener implements OverScrollListener, OnItemSelectedListener {
    public final ReaderFragment reader;

    public PageScrollListener(ReaderFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onItemSelected(int itemIndex) {
        ReaderFragment fref = this.reader;
        // In double-page mode the tapped item index is mapped to its spread index. goToPage is
        // 1-based, so item 0 becomes page 1 (showPage(page, animate, fromScroll)).
        int targetPage = fref.doublePageMode ? fref.pageProvider.findSpreadIndex(itemIndex) : itemIndex;
        fref.showPage(targetPage + 1, true, false);
    }

    @Override
    public void onOverScroll(int direction, float delta) {
        ReaderFragment fref = this.reader;

        if (fref.overscrollSwipe) {
            View sideOverlay = fref.sideLayout;

            CircleProgressBar progressBar = sideOverlay.findViewById(2131363105);
            ImageView coverView = sideOverlay.findViewById(2131363104);
            TextView titleView = sideOverlay.findViewById(2131363106);

            boolean isRtl = fref.isRtl();

            // File navigation overscroll
            if (fref.useFileNavigation) {
                // Left and right swap in right-to-left reading, so a pull toward the left shows
                // the file that sits on that side on screen: the next file in RTL and the previous
                // one otherwise.
                FileHeader leftFile = isRtl ? fref.nextFile : fref.prevFile;
                FileHeader rightFile = isRtl ? fref.prevFile : fref.nextFile;

                // The delta goes straight into the progress ring. The overlay is shown and filled
                // in first, then hidden again if the delta is exactly 0, so a zero pull leaves it
                // hidden.
                if (direction == 1 && leftFile != null) {
                    sideOverlay.setVisibility(View.VISIBLE);
                    progressBar.setProgress(delta);
                    String title = Utils.buildSeriesTitle(ParsedFileName.parse(leftFile.filename), leftFile.toFile());
                    titleView.setText(title);
                    fref.loadFileThumbnail(leftFile, coverView, true);
                    if (delta == 0.0f) {
                        sideOverlay.setVisibility(View.GONE);
                    }
                } else if (direction == 2 && rightFile != null) {
                    sideOverlay.setVisibility(View.VISIBLE);
                    progressBar.setProgress(-delta);
                    String title = Utils.buildSeriesTitle(ParsedFileName.parse(rightFile.filename), rightFile.toFile());
                    titleView.setText(title);
                    fref.loadFileThumbnail(rightFile, coverView, true);
                    if (delta == 0.0f) {
                        sideOverlay.setVisibility(View.GONE);
                    }
                } else if (direction == 3) {
                    if (delta >= 1.0f) {
                        progressBar.setProgress(delta);
                    } else if (delta <= -1.0f) {
                        progressBar.setProgress(-delta);
                    } else {
                        sideOverlay.setVisibility(View.GONE);
                    }
                    // A delta of 100 or more opens the left file, and the opened flag keeps later
                    // events from opening it again. lastOpenedIndex is the current index plus the
                    // on-screen offset: index 5 in RTL stores 6, because the left file is the next
                    // one.
                    if (leftFile != null && delta >= 100.0f && !fref.opened) {
                        int offset = isRtl ? 1 : -1;
                        KuroReaderApp.getInstance().lastOpenedIndex = fref.comicIndex + offset;
                        sideOverlay.setVisibility(View.GONE);
                        fref.openFile(leftFile);
                    }
                    // The mirror case: a delta of -100 or less opens the right file, so index 5
                    // read left to right stores 6.
                    if (rightFile != null && delta <= -100.0f && !fref.opened) {
                        int offset = isRtl ? -1 : 1;
                        KuroReaderApp.getInstance().lastOpenedIndex = fref.comicIndex + offset;
                        sideOverlay.setVisibility(View.GONE);
                        fref.openFile(rightFile);
                    }
                }
            }

            // Comic navigation overscroll
            if (KuroReaderApp.getInstance().currentList != null) {
                // Comic navigation runs only while the app holds a current comic list. It repeats
                // the file logic using comics, their thumbnails and selectedIndex.
                ComicBookData leftComic = isRtl ? fref.nextComic : fref.prevComic;
                ComicBookData rightComic = isRtl ? fref.prevComic : fref.nextComic;

                if (direction == 1 && leftComic != null) {
                    sideOverlay.setVisibility(View.VISIBLE);
                    progressBar.setProgress(delta);
                    // The metadata title is shown only when it exists and the reader is set to use
                    // metadata titles; otherwise a title is built from the comic.
                    if (leftComic.info != null && leftComic.info.getTitle() != null && fref.useMetadataTitle) {
                        titleView.setText(leftComic.info.getTitle());
                    } else {
                        titleView.setText(Utils.buildComicTitle(leftComic));
                    }
                    fref.loadThumbnail(leftComic, coverView, true);
                    if (delta == 0.0f) {
                        sideOverlay.setVisibility(View.GONE);
                    }
                } else if (direction == 2 && rightComic != null) {
                    sideOverlay.setVisibility(View.VISIBLE);
                    progressBar.setProgress(-delta);
                    if (rightComic.info != null && rightComic.info.getTitle() != null && fref.useMetadataTitle) {
                        titleView.setText(rightComic.info.getTitle());
                    } else {
                        titleView.setText(Utils.buildComicTitle(rightComic));
                    }
                    fref.loadThumbnail(rightComic, coverView, true);
                    if (delta == 0.0f) {
                        sideOverlay.setVisibility(View.GONE);
                    }
                } else if (direction == 3) {
                    if (delta >= 1.0f) {
                        progressBar.setProgress(delta);
                    } else if (delta <= -1.0f) {
                        progressBar.setProgress(-delta);
                    } else {
                        sideOverlay.setVisibility(View.GONE);
                    }
                    // selectedIndex is set before openComic with the same on-screen offset as for
                    // files. Comic index 3 in RTL, pulled to 100 or more, stores 4.
                    if (leftComic != null && delta >= 100.0f) {
                        int offset = isRtl ? 1 : -1;
                        KuroReaderApp.getInstance().selectedIndex = fref.comicIndex + offset;
                        sideOverlay.setVisibility(View.GONE);
                        fref.openComic(leftComic);
                    }
                    if (rightComic != null && delta <= -100.0f) {
                        int offset = isRtl ? -1 : 1;
                        KuroReaderApp.getInstance().selectedIndex = fref.comicIndex + offset;
                        sideOverlay.setVisibility(View.GONE);
                        fref.openComic(rightComic);
                    }
                }
            }
        }
    }
}
