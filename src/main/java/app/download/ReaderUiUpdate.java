/*
 * Runnable with two actions on the ModularReaderActivity held by a TaggedHandler. Mode 0 posts a
 * ReaderLayoutRunnable with argument 1 to the UI thread. Any other mode resets the download views
 * in place, so it must itself run on the UI thread.
 */
package app.download;

import android.view.View;

import app.dispatch2.TaggedHandler;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class ReaderUiUpdate implements Runnable {
    public final int mode;
    public final TaggedHandler holder;

    public ReaderUiUpdate(TaggedHandler handler, int mode) {
        this.mode = mode;
        this.holder = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ModularReaderActivity activity = (ModularReaderActivity)this.holder.target;
                activity.runOnUiThread(new ReaderLayoutRunnable(activity, 1));
                return;
            }
            default: {
                ModularReaderActivity activity = (ModularReaderActivity)this.holder.target;
                activity.pbProgressBar.setVisibility(View.VISIBLE);
                activity.tvDetail.setVisibility(View.VISIBLE);
                activity.tvDetail.setText("");
                // Progress label comes from a string resource; the detail line is cleared just
                // above.
                activity.tvProgress.setText(2131952120);
                return;
            }
        }
    }
}
