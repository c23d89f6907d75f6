/*
 * Reports a comic import's progress and result by building small Runnable tasks and posting each
 * one to the owning activity with runOnUiThread. The constructor only stores the views and
 * settings; nothing is touched until a method is called. updateProgress posts the progress tasks,
 * finishImport posts SafFinishTask, and showTip and showError post the tip or error state.
 * SafFinishTask reads this object's activity and calls showError back on it, and
 * ProgressUpdateTask reads the mutable totalSize when it runs rather than when it is posted.
 */
package app.ui;

import android.net.Uri;
import android.view.View;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.views.TipCardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.common.ErrorShowTask;

/**
 * Drives the import progress and result UI shown in {@code ComicEditorNewActivity}.
 * Every UI change is posted to the activity's UI thread.
 */
public final class ImportProgressUi {

    // ---- dependencies ----
    public final ComicEditorNewActivity activity;
    public final LinearProgressIndicator progressBar;
    public final android.widget.TextView titleText;
    public final android.widget.TextView sizeText;
    public final android.widget.TextView pageText;
    /**
     * Fixed when the object is built and only forwarded to ProgressUpdateTask, which prints it
     * after the page number; it is separate from the mutable totalSize used for the byte readout.
     */
    public final long totalBytes;
    public final com.google.android.material.progressindicator.CircularProgressIndicator spinner;
    public final android.widget.ImageView coverView;
    /**
     * These three flags are only forwarded to SafFinishTask: useBackup turns on all of its file
     * and library work, keepOriginal skips its delete step, and updateLibrary turns on its library
     * refresh.
     */
    public final boolean useBackup;
    public final boolean keepOriginal;
    public final boolean updateLibrary;
    public final android.widget.TextView statusText;
    public final android.widget.ImageView coverImage;
    public final android.widget.TextView titleText2;
    public final android.widget.TextView pathText;
    public final MaterialButton actionButton;
    public final MaterialButton doneButton;
    public final View doneView;
    public final TipCardView tipCard;

    /** Total size in bytes; read by {@link ProgressUpdateTask}. */
    public long totalSize;

    /**
     * Only stores references; no view is read or changed until one of the methods below posts a
     * task.
     */
    public ImportProgressUi(ComicEditorNewActivity activity,
                                LinearProgressIndicator progressBar,
                                android.widget.TextView titleText,
                                android.widget.TextView sizeText,
                                android.widget.TextView pageText,
                                long totalBytes,
                                com.google.android.material.progressindicator.CircularProgressIndicator spinner,
                                android.widget.ImageView coverView,
                                boolean useBackup,
                                boolean keepOriginal,
                                boolean updateLibrary,
                                android.widget.TextView statusText,
                                android.widget.ImageView coverImage,
                                android.widget.TextView titleText2,
                                android.widget.TextView pathText,
                                MaterialButton actionButton,
                                MaterialButton doneButton,
                                View doneView,
                                TipCardView tipCard) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.sizeText = sizeText;
        this.pageText = pageText;
        this.totalBytes = totalBytes;
        this.spinner = spinner;
        this.coverView = coverView;
        this.useBackup = useBackup;
        this.keepOriginal = keepOriginal;
        this.updateLibrary = updateLibrary;
        this.statusText = statusText;
        this.coverImage = coverImage;
        this.titleText2 = titleText2;
        this.pathText = pathText;
        this.actionButton = actionButton;
        this.doneButton = doneButton;
        this.doneView = doneView;
        this.tipCard = tipCard;
    }

    public void showTip(int tipMsgId) {
        activity.runOnUiThread(new TipShowTask(titleText2, doneView, tipCard, tipMsgId));
    }

    /**
     * Uses the same three views as showTip, passing the message text and a fixed 1 to
     * ErrorShowTask instead of a string resource id.
     */
    public void showError(String message) {
        activity.runOnUiThread(new ErrorShowTask(titleText2, doneView, tipCard, message, 1));
    }

    /**
     * Posted, not run directly, so the file copies and view updates in SafFinishTask happen on the
     * UI thread; when called from the UI thread, runOnUiThread runs it immediately.
     */
    public void finishImport(Uri resultUri) {
        SafFinishTask task = new SafFinishTask(this, useBackup, resultUri, keepOriginal, updateLibrary,
                progressBar, statusText, coverImage, titleText2, pathText, actionButton, doneButton, doneView);
        activity.runOnUiThread(task);
    }

    /** Updates the progress UI; {@code progress} is percent (1..100), {@code page} is the current page. */
    public void updateProgress(int progress, int page) {
        // Values of 1 or less post nothing, and so does anything above 100: 0 or 1 leave the bar
        // unchanged, 50 posts one update.
        if (progress <= 100 && progress > 1) {
            activity.runOnUiThread(new ProgressUpdateTask(this, progressBar, progress, titleText,
                    sizeText, pageText, page, totalBytes));
        }
        // At exactly 100 both tasks are posted in this order, so ProgressCompleteTask runs second
        // and its "complete" title replaces the progress title set by ProgressUpdateTask.
        if (progress == 100) {
            activity.runOnUiThread(new ProgressCompleteTask(progressBar, progress, spinner, coverView, titleText));
        }
    }
}
