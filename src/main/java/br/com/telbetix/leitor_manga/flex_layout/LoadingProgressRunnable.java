/*
 * Clears the reader's loading indicators for the book load task in holder.second, by mode. Mode 0
 * caches the progress bar in holder.first, resets it to 0, makes it indeterminate and hides it,
 * plus a second view when the layout has one. Any other mode hides one view and, in fullscreen,
 * passes the flag to toggleUi.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import android.widget.ProgressBar;

import app.reader.BookLoadTask;
import app.signin2.TaggedHolder;

public final class LoadingProgressRunnable implements Runnable {

    public final int mode;
    public final TaggedHolder holder;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BookLoadTask ctrl = (BookLoadTask)holder.second;
                ProgressBar bar = ((ReaderFragment) ctrl.owner).activity.findViewById(2131363368);
                holder.first = bar;
                bar.setProgress(0);
                ((ProgressBar)holder.first).setIndeterminate(true);
                ((ProgressBar)holder.first).setVisibility(View.GONE);
                ReaderFragment owner = (ReaderFragment) ctrl.owner;
                // That second view may be absent from the activity's layout, so a missing view
                // just ends the step.
                if (owner.activity.findViewById(2131363369) == null) return;
                owner.activity.findViewById(2131363369).setVisibility(View.GONE);
                return;
            }
            default: {
                BookLoadTask ctrl = (BookLoadTask)holder.second;
                ((ReaderFragment) ctrl.owner).activity.findViewById(2131362219).setVisibility(View.GONE);
                ReaderFragment fragment = (ReaderFragment) ctrl.owner;
                if (!fragment.fullscreen) return;
                fragment.toggleUi(fragment.fullscreen);
                return;
            }
        }
    }

    public LoadingProgressRunnable(TaggedHolder taggedHolder, int n) {
        this.mode = n;
        this.holder = taggedHolder;
    }
}
