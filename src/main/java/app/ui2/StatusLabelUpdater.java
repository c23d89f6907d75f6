package app.ui2;

import android.view.View;

import app.comic.holder.ComicGridHolder;
import app.ui.BackgroundTask;

import br.com.telbetix.leitor_manga.R;

import status.ComicStatusHelper;

/**
 * Shows a file's reading status on its grid cell (badge_progress), as found by the status scanner
 * (BackgroundTask opcode 2). source tells where the comic was found: 0 the recent list, 1 the
 * library. Unread files show no badge.
 */
public final class StatusLabelUpdater implements Runnable {
    public final BackgroundTask scanner;
    public final ComicGridHolder holder;
    public final int status;
    public final int source;

    public StatusLabelUpdater(BackgroundTask scanner, ComicGridHolder holder, int status, int source) {
        this.scanner = scanner;
        this.holder = holder;
        this.status = status;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (status) {
            case ComicStatusHelper.STATUS_READ:
                holder.progressView.setText(R.string.status_badge_drawable_text);
                holder.progressView.setVisibility(View.VISIBLE);
                return;
            case ComicStatusHelper.STATUS_READING:
                holder.progressView.setText(R.string.status_badge_drawable_text_3);
                holder.progressView.setVisibility(View.VISIBLE);
                return;
            default:
                holder.progressView.setVisibility(View.GONE);
                return;
        }
    }
}
