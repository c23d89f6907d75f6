package app.task;

import android.view.View;
import android.view.ViewGroup;

import overlay.ContentOverlayController;

/**
 * Shows or hides the sync panel's progress spinner while a sync runs; posted to the panel's view.
 */
public final class BusyTask implements Runnable {
    public final ContentOverlayController panel;
    public final boolean busy;

    public BusyTask(ContentOverlayController panel, boolean busy) {
        this.panel = panel;
        this.busy = busy;
    }

    @Override
    public final void run() {
        ViewGroup content = (ViewGroup) panel.cache;
        if (content == null) {
            return;
        }
        View spinner = content.findViewById(2131363428);
        if (spinner != null) {
            spinner.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
            spinner.setEnabled(busy);
        }
    }
}
