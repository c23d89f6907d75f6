/*
 * Runnable wrapper around the viewer activity's openReader, so the call can be queued with
 * runOnUiThread as ViewerUiRunnable does. The mode given at construction makes no difference: both
 * branches call openReader and nothing else.
 */
package app.ui;

import br.com.telbetix.leitor_manga.ViewerActivity;

public final class ViewerRefreshRunnable implements Runnable {

    public final int mode;
    public final ViewerActivity activity;

    public ViewerRefreshRunnable(ViewerActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int flags = ViewerActivity.NO_FLAGS;
                activity.openReader();
                break;
            }
            default: {
                int flags = ViewerActivity.NO_FLAGS;
                activity.openReader();
                break;
            }
        }
    }
}
