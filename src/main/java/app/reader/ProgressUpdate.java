/*
 * Applies one progress step to a progress bar reached through one of three holder types, chosen by
 * kind. Each step either resets the bar to the given maximum and an absolute progress, or adds to
 * the current progress. The add path runs when the bar already has a maximum and is showing, and
 * it leaves the maximum unchanged.
 */
package app.reader;

import android.view.View;
import android.widget.ProgressBar;

import app.comic.ProgressHolder;
import app.signin2.TaggedHolder;
import app.ui6.ComicPreviewDialog;
import holders.ValueWrapper;

/**
 * Applies a progress step to the progress bar held by {@link #target}. A {@link #max} of -1
 * clears the bar's maximum so the next step starts the bar again.
 */
public final class ProgressUpdate implements Runnable {

    /**
     * 0 reads the bar from an n_2 holder's a, 1 from a TaggedHolder's first, and any other value
     * from the ComicPreviewDialog inside a ValueWrapper. The target must be of the matching type,
     * or the cast in run throws.
     */
    public final int kind;
    public final ProgressHolder target;
    public final int max;
    /**
     * Treated as an absolute value on a reset and as an increment when the bar is advanced.
     */
    public final int progress;

    public ProgressUpdate(ProgressHolder target, int max, int progress, int kind) {
        this.kind = kind;
        this.target = target;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                    com.google.android.gms.internal.auth.n_2 holder = (com.google.android.gms.internal.auth.n_2) this.target;
                    int newMax = this.max;
                    // A max of -1 zeroes the bar's maximum, which forces the reset branch below.
                    // That branch then applies this same max value to the bar.
                    if (newMax == -1) {
                        ((ProgressBar) holder.a).setVisibility(View.VISIBLE);
                        ((ProgressBar) holder.a).setMax(0);
                    }
                    // No maximum yet or bar hidden: show it and start over, otherwise advance it
                    if (((ProgressBar) holder.a).getMax() == 0 || ((ProgressBar) holder.a).getVisibility() == View.GONE) {
                        ((ProgressBar) holder.a).setVisibility(View.VISIBLE);
                        ((ProgressBar) holder.a).setMax(newMax);
                        ((ProgressBar) holder.a).setProgress(this.progress);
                    } else {
                        ((ProgressBar) holder.a).setIndeterminate(false);
                        ((ProgressBar) holder.a).setProgress(((ProgressBar) holder.a).getProgress() + this.progress);
                    }
                }
                return;
            case 1: {
                    TaggedHolder taggedHolder = (TaggedHolder) this.target;
                    int newMax = this.max;
                    if (newMax == -1) {
                        ((ProgressBar) taggedHolder.first).setVisibility(View.VISIBLE);
                        ((ProgressBar) taggedHolder.first).setMax(0);
                    }
                    // Same rule as kind 0 with the test inverted. Example: a fresh bar with max 0
                    // gets max 10 and progress 3. A later step with progress 2 finds max 10 and a
                    // visible bar, so progress becomes 5 and max stays 10.
                    if (((ProgressBar) taggedHolder.first).getMax() != 0 && ((ProgressBar) taggedHolder.first).getVisibility() != View.GONE) {
                        ((ProgressBar) taggedHolder.first).setIndeterminate(false);
                        ((ProgressBar) taggedHolder.first).setProgress(((ProgressBar) taggedHolder.first).getProgress() + this.progress);
                        return;
                    } else {
                        ((ProgressBar) taggedHolder.first).setVisibility(View.VISIBLE);
                        ((ProgressBar) taggedHolder.first).setMax(newMax);
                        ((ProgressBar) taggedHolder.first).setProgress(this.progress);
                        return;
                    }
                }
            default: {
                    // Here the visibility test and the reset use errorArea rather than the bar
                    // itself. A max of -1 only zeroes the bar's maximum and does not change any
                    // visibility first.
                    ComicPreviewDialog comicPreviewDialog = (ComicPreviewDialog) ((ValueWrapper) this.target).value;
                    int newMax = this.max;
                    if (newMax == -1) {
                        comicPreviewDialog.progressBar.setMax(0);
                    }
                    if (comicPreviewDialog.progressBar.getMax() == 0 || comicPreviewDialog.errorArea.getVisibility() == View.GONE) {
                        comicPreviewDialog.errorArea.setVisibility(View.VISIBLE);
                        comicPreviewDialog.progressBar.setMax(newMax);
                        comicPreviewDialog.progressBar.setProgress(this.progress);
                    } else {
                        comicPreviewDialog.progressBar.setIndeterminate(false);
                        comicPreviewDialog.progressBar.setProgress(comicPreviewDialog.progressBar.getProgress() + this.progress);
                    }
                }
                return;
        }
    }
}
