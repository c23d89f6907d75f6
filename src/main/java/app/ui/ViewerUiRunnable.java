/*
 * Runnable that acts on a ViewerActivity reached through a TaggedHandler's target field. Mode 0
 * moves to the UI thread and opens the reader through ViewerRefreshRunnable. Any other mode shows
 * the progress bar and footer, clears the footer text and sets a fixed subtitle string.
 */
package app.ui;

import android.view.View;
import br.com.telbetix.leitor_manga.ViewerActivity;

import app.dispatch2.TaggedHandler;

public final class ViewerUiRunnable implements Runnable {

    public final int mode;
    public final TaggedHandler handler;

    public ViewerUiRunnable(TaggedHandler handler, int type) {
        this.mode = type;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // target must hold a ViewerActivity, or the cast throws.
                ViewerActivity activity = (ViewerActivity) handler.target;
                activity.runOnUiThread(new ViewerRefreshRunnable(activity, 1));
                break;
            }
            default: {
                ViewerActivity activity = (ViewerActivity) handler.target;
                // Unlike mode 0, this branch changes views directly, so the runnable itself must
                // run on the UI thread.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.footerView.setVisibility(View.VISIBLE);
                activity.footerView.setText("");
                activity.subtitleView.setText(2131952120);
                break;
            }
        }
    }
}
