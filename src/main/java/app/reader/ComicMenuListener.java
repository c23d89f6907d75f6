package app.reader;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.comic.model.FileHeader;
import app.download2.ItemClickListener;
import app.model.ChapterEntry;
import app.ui2.CategoryAdapter;
import app.ui2.ItemPopupMenu;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import offline.CacheListener;
import offline.ChapterCache;

/**
 * Two jobs, picked by kind:
 * <ul>
 * <li>kind 0 (ReaderFragment) and 5 (flex_layout ReaderFragment): follows the download of a
 * remote file the reader opens next. Progress goes to the progress bar and its percent label, the
 * file name to the status line, a failure to an error dialog whose "back" leaves the reader, and a
 * finished or cached copy opens the file in a new reader. Every update runs on the UI thread.</li>
 * <li>kind 4 (CategoryAdapter): the click listener of a category card; a click opens the category
 * with its comics, a long click its popup menu.</li>
 * </ul>
 */
public final class ComicMenuListener implements CacheListener, ItemClickListener {
    /** The reader fragment (kinds 0 and 5) or the CategoryAdapter (kind 4). */
    public final Object reader;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    /**
     * Kinds 0 and 5: (reader, percent label, status line, progress bar, file header).
     * Kind 4: (adapter, category, its comics, card holder, title).
     */
    public ComicMenuListener(Object reader, Object first, Object second, Object third, Object fourth, int kind) {
        this.reader = reader;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    private void runOnUi(Runnable runnable) {
        if (kind == 0) {
            ((ReaderFragment) reader).activity.runOnUiThread(runnable);
        } else {
            ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) reader).activity.runOnUiThread(runnable);
        }
    }

    /** The downloaded (or cached) copy is opened in a new reader, and the status line hidden. */
    private void openDownloaded() {
        runOnUi(new DispatchRunnable(this, (FileHeader) fourth, (TextView) second, kind == 0 ? 0 : 7));
    }

    @Override
    public void onCancelled() {
        runOnUi(() -> ((ProgressBar) third).setIndeterminate(true));
    }

    @Override
    public void onComplete() {
        openDownloaded();
    }

    @Override
    public void onFileName(String fileName) {
        runOnUi(() -> ((TextView) second).setText(fileName));
    }

    @Override
    public void onDownloadProgress(int progress) {
        runOnUi(() -> {
            ProgressBar progressBar = (ProgressBar) third;
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
            ((TextView) first).setText(progress + "%");
        });
    }

    @Override
    public void onReady(ChapterCache chapterCache) {
        openDownloaded();
    }

    /**
     * state is the string resource of the failure; the dialog's negative button leaves the
     * reader.
     */
    @Override
    public void onStateChanged(int state) {
        runOnUi(new ReaderUiTask(state, kind == 0 ? 1 : 7, this));
    }

    /** Kinds 0 and 5: leaves the reader (the "back" of the download error dialog). */
    public void dismiss() {
        ((androidx.fragment.app.Fragment) reader).getActivity().onBackPressed();
    }

    /** The category's comics open in the library's detail screen, its comic count as subtitle. */
    @Override
    public void onItemClick(View view, int x, int y) {
        CategoryAdapter adapter = (CategoryAdapter) reader;
        ChapterEntry category = (ChapterEntry) first;
        ArrayList comics = (ArrayList) second;
        ((LibraryFlexFragment) adapter.clickListener.target).showCategoryExpanded(view, (String) fourth, comics,
                category.favorite ? 2131231090 : 2131230954, String.valueOf(comics.size()), null);
    }

    @Override
    public void onItemLongClick(View view, int x, int y) {
        new ItemPopupMenu((CategoryAdapter) reader, (ChapterEntry) first, (ArrayList) second).showAsDropDown(view, x, y);
    }
}
