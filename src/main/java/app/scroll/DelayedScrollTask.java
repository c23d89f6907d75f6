/*
 * Runs one small UI step from a stored int, to be posted to the UI thread. run switches on kind,
 * casts target to the type that kind expects, and either acts on it directly or hands a
 * RecyclerView to scrollTo or a root view and view id to setProgress. Both helpers read the same
 * value field, so one task carries exactly one number. Kinds 6 and 7 read the fragments' comicList
 * and recyclerView fields.
 */
package app.scroll;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogUtils;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.DeleteComicsDialog;
import app.ui6.FileActionFragment;
import app.ui6.FileOperationThread;
import app.ui6.FileScanFragment;
import app.ui6.RadioChoiceDialog;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;

/**
 * A small UI step posted with one int value; kind picks the step and the type of target:
 * 4 SeriesDetailFragment, 5 SeriesDetailFragment2, 6 ComicGridFragment, 7 ComicListFragment: after
 * the list's adapter was set again, scroll back so item value is the first one shown.
 * 8 a View: setVisibility(value).
 * 11 ComicSelectionDialog, 12 RadioChoiceDialog, 13 DeleteComicsDialog, 15 ComicSelectionFragment:
 * the dialog's progress bar shows value. 14 FileScanFragment, 17 FileActionFragment: their
 * progress indicator shows value. 16 FileOperationThread: value items failed; tells the user.
 */
public final class DelayedScrollTask implements Runnable {
    /**
     * Its meaning depends on kind: an adapter position, a View visibility constant, a progress
     * amount or a failure count.
     */
    public final int value;
    public final int kind;
    public final Object target;

    public DelayedScrollTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // A target whose class does not match its kind makes the cast throw ClassCastException.
        switch (kind) {
            case 4:
                scrollTo(((SeriesDetailFragment) target).recyclerView);
                return;
            case 5:
                scrollTo(((SeriesDetailFragment2) target).recyclerView);
                return;
            case 6:
                scrollTo(((ComicGridFragment) target).comicList);
                return;
            case 7:
                scrollTo(((ComicListFragment) target).recyclerView);
                return;
            // value must be one of View.VISIBLE, View.INVISIBLE or View.GONE.
            case 8:
                ((View) target).setVisibility(value);
                return;
            case 11:
                setProgress(((ComicSelectionDialog) target).rootView, R.id.action_click_progress);
                return;
            case 12:
                setProgress(((RadioChoiceDialog) target).rootView, R.id.progress_bar);
                return;
            case 13:
                setProgress(((DeleteComicsDialog) target).rootView, R.id.action_click_progress);
                return;
            // The indicator field can be null, for example before the fragment's view exists; then
            // the progress is dropped.
            case 14: {
                FileScanFragment fragment = (FileScanFragment) target;
                if (fragment.progressIndicator != null) {
                    fragment.progressIndicator.setProgress(value);
                }
                return;
            }
            case 15:
                setProgress(((ComicSelectionFragment) target).rootView, R.id.progress_bar);
                return;
            // The message is shown only while the fragment has a context; the count appears as
            // decimal text, so value 3 shows "3".
            case 16: {
                FileActionFragment owner = ((FileOperationThread) target).owner;
                if (owner.getContext() != null) {
                    DialogUtils.showMessage(owner.getContext(), R.drawable.ic_error_40px,
                            owner.getString(R.string.operation_unsuccessful), String.valueOf(value));
                }
                return;
            }
            // Every kind not listed above, 17 included, lands here and is treated as a
            // FileActionFragment; a null rootView skips the update.
            default: {
                FileActionFragment fragment = (FileActionFragment) target;
                if (fragment.rootView != null) {
                    setProgress(fragment.rootView, R.id.progress);
                }
                return;
            }
        }
    }

    /**
     * A null list, such as one whose fragment view is gone, is skipped.
     */
    private void scrollTo(RecyclerView list) {
        if (list == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        // LinearLayoutManager, and GridLayoutManager as its subclass, gets offset 0, so item value
        // sits flush at the start edge: value 12 puts item 12 first. Other managers only bring the
        // item into view somewhere.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(value, 0);
        } else {
            list.scrollToPosition(value);
        }
    }

    private void setProgress(View rootView, int id) {
        // A missing view, or one that is not a ProgressBar, leaves the progress unchanged.
        View bar = rootView == null ? null : rootView.findViewById(id);
        if (bar instanceof ProgressBar) {
            ((ProgressBar) bar).setProgress(value);
        }
    }
}
