/*
 * Applies the end of a network scan to ServerConfigFragment on the UI thread. Mode 0 hides the
 * progress view, and any other mode shows the tip card in place of both the server list and the
 * manual form.
 */
package smb;

import android.view.View;

public final class ViewStateUpdater implements Runnable {
    public final int mode;
    public final ServerConfigFragment owner;

    public ViewStateUpdater(ServerConfigFragment serverConfigFragment, int mode) {
        this.mode = mode;
        this.owner = serverConfigFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                View view = this.owner.progressView;
                // progressView is null until onViewCreated has run, so this check avoids a crash.
                if (view != null) {
                    view.setVisibility(View.GONE);
                    break;
                }
                break;
            default:
                ServerConfigFragment serverConfigFragment = this.owner;
                serverConfigFragment.tipCard.setVisibility(View.VISIBLE);
                serverConfigFragment.listContainer.setVisibility(View.GONE);
                serverConfigFragment.manualContainer.setVisibility(View.GONE);
                return;
        }
    }
}
