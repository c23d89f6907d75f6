package reader;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.comic.model.FileHeader;
import app.library.ReaderMode;
import app.ui5.ConfirmDialogFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import offline.CacheListener;
import offline.ChapterCache;

/**
 * Follows the download of a remote file the reader opens next (ReaderFragment.openFile): progress
 * goes to the progress bar and its percent text, status text (speed, remaining time) to the status
 * line, a failure to an error dialog, and a finished or already cached copy opens the file in a
 * new reader. Every update runs on the UI thread.
 */
public final class DownloadProgressListener implements CacheListener {
    public final ReaderFragment fragment;
    public final TextView progressText;
    public final TextView statusText;
    public final ProgressBar progressBar;
    public final FileHeader item;
    public final int kind;

    public DownloadProgressListener(ReaderFragment fragment, TextView progressText, TextView statusText, ProgressBar progressBar, FileHeader item, int kind) {
        this.fragment = fragment;
        this.progressText = progressText;
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onCancelled() {
        this.fragment.activity.runOnUiThread(() -> this.progressBar.setIndeterminate(true));
    }

    @Override
    public void onComplete() {
        this.fragment.activity.runOnUiThread(this::openDownloaded);
    }

    @Override
    public void onFileName(String fileName) {
        this.fragment.activity.runOnUiThread(() -> this.statusText.setText(fileName));
    }

    @Override
    public void onDownloadProgress(int progress) {
        this.fragment.activity.runOnUiThread(() -> {
            this.progressBar.setIndeterminate(false);
            this.progressBar.setProgress(progress);
            this.progressText.setText(progress + "%");
        });
    }

    @Override
    public void onReady(ChapterCache chapterCache) {
        this.fragment.activity.runOnUiThread(this::openDownloaded);
    }

    /**
     * state is the string resource of the failure, as DownloadTask.fail passes it.
     */
    @Override
    public void onStateChanged(int state) {
        this.fragment.activity.runOnUiThread(() -> {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.configure(2131952232, state, false, false, null);
            dialog.show(this.fragment.activity.getSupportFragmentManager(), "dialog");
        });
    }

    public final void openDownloaded() {
        ReaderFragment reader = ReaderFragment.newInstance(this.item, ReaderMode.MODE_FILE);
        reader.markReady();
        this.fragment.activity.showReader(reader);
    }
}
