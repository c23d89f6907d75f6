/*
 * Resets the reader's loading UI for the BookLoadTask held by the holder. Kind 0 finds the
 * progress bar, stores it in the holder, sets it to zero, indeterminate and hidden, and hides the
 * progress text if that view exists. Any other kind hides the system container and, in fullscreen,
 * calls toggleControls with true. Views are looked up on the owner's activity, so it must run on
 * the main thread.
 */
package app.reader;

import android.view.View;
import android.widget.ProgressBar;

import app.download.ReaderOverlayFragment;
import br.com.telbetix.leitor_manga.R;

public final class ProgressBarSetup implements Runnable {

    public final int kind;
    public final com.google.android.gms.internal.auth.n_2 holder;

    public ProgressBarSetup(com.google.android.gms.internal.auth.n_2 holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                com.google.android.gms.internal.auth.n_2 progressHolder = this.holder;
                BookLoadTask task = (BookLoadTask) progressHolder.b;
                ProgressBar bar = (ProgressBar) ((ReaderFragment) task.owner).activity.findViewById(R.id.progress_bar);
                progressHolder.a = bar;
                bar.setProgress(0);
                ((ProgressBar) progressHolder.a).setIndeterminate(true);
                ((ProgressBar) progressHolder.a).setVisibility(View.GONE);
                ReaderOverlayFragment readerFragment = (ReaderFragment) task.owner;
                // text_progress may be missing from the layout, so it is checked before being
                // hidden.
                if(readerFragment.activity.findViewById(R.id.text_progress) != null)
                    readerFragment.activity.findViewById(R.id.text_progress).setVisibility(View.GONE);
                return;
            default:
                BookLoadTask bookLoadTask = ((BookLoadTask) this.holder.b);
                ((ReaderFragment) bookLoadTask.owner).activity.findViewById(R.id.system_container).setVisibility(View.GONE);
                ReaderFragment owner = (ReaderFragment) bookLoadTask.owner;
                boolean full_screen = owner.fullscreen;
                // toggleControls is called only in fullscreen, and is then passed true.
                if(full_screen){
                    owner.toggleControls(full_screen);
                }
                return;
        }
    }
}
