package app.ui;

import android.view.View;
import android.widget.ImageView;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * UI continuation of {@link ImportProgressUi#updateProgress}: shown once the
 * import reaches 100%. Fills the progress bar, swaps the spinner for the done
 * icon, and shows the "complete" title.
 */
public final class ProgressCompleteTask implements Runnable {

    public final LinearProgressIndicator progressBar;
    public final int percent;
    public final CircularProgressIndicator spinner;
    public final ImageView iconView;
    public final android.widget.TextView statusText;

    public ProgressCompleteTask(LinearProgressIndicator progressBar, int percent,
                         CircularProgressIndicator spinner, ImageView iconView,
                         android.widget.TextView statusText) {
        this.progressBar = progressBar;
        this.percent = percent;
        this.spinner = spinner;
        this.iconView = iconView;
        this.statusText = statusText;
    }

    @Override
    public void run() {
        // The fill is animated, the same way as ProgressUpdateTask.
        progressBar.setProgressCompat(percent, true);
        // INVISIBLE keeps the spinner's layout space, so the done icon appears without shifting
        // the layout.
        spinner.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.VISIBLE);
        statusText.setText(R.string.editorImport_progress_complete);
    }
}
