/*
 * Refreshes the progress bar, title and size and page readouts with values captured when the task
 * was posted. The byte readout is computed from the editor's totalSize at run time, so a change
 * made between posting and running is shown.
 */
package app.ui;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * UI continuation of {@link ImportProgressUi#updateProgress}: refreshes the
 * progress bar, title, and size/page readouts (the {@code progress <= 100} case).
 * Reads the editor's live {@code totalSize} at run time.
 */
public final class ProgressUpdateTask implements Runnable {

    public final ImportProgressUi editor;
    public final LinearProgressIndicator progressBar;
    public final int percent;
    public final android.widget.TextView titleText;
    public final android.widget.TextView sizeText;
    public final android.widget.TextView pageText;
    public final int pageCount;
    public final long totalBytes;

    public ProgressUpdateTask(ImportProgressUi editor, LinearProgressIndicator progressBar, int percent,
                       android.widget.TextView titleText, android.widget.TextView sizeText,
                       android.widget.TextView pageText, int pageCount, long totalBytes) {
        this.editor = editor;
        this.progressBar = progressBar;
        this.percent = percent;
        this.titleText = titleText;
        this.sizeText = sizeText;
        this.pageText = pageText;
        this.pageCount = pageCount;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        progressBar.setProgressCompat(percent, true);
        titleText.setText(R.string.editorImport_pregress_title);
        // Multiplies before dividing so the long keeps precision: totalSize 50,000,000 at 40
        // percent gives 2,000,000,000 / 100 = 20,000,000 bytes done, followed by the approximate
        // total.
        sizeText.setText(Utils.formatByteCount((editor.totalSize * percent) / 100) + " / ~"
                + Utils.formatByteCount(editor.totalSize));
        // Joins the page value and the totalBytes field with a slash, exactly as they were passed
        // in.
        pageText.setText(pageCount + "/" + totalBytes);
    }
}
