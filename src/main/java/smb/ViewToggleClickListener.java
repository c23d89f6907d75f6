/*
 * A click handler that switches ServerConfigFragment between its two panels and hides the tip
 * card. Mode 0 opens the manual form and stops the running scan; any other mode shows the server
 * list and starts a fresh scan.
 */
package smb;

import android.view.View;

public final class ViewToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final ServerConfigFragment owner;

    public ViewToggleClickListener(ServerConfigFragment serverConfigFragment, int mode) {
        this.mode = mode;
        this.owner = serverConfigFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ServerConfigFragment serverConfigFragment = this.owner;
                // Setting cancelled makes the scan loop end before its next host.
                serverConfigFragment.cancelled = true;
                serverConfigFragment.tipCard.setVisibility(View.GONE);
                serverConfigFragment.listContainer.setVisibility(View.GONE);
                serverConfigFragment.manualContainer.setVisibility(View.VISIBLE);
                return;
            default:
                ServerConfigFragment serverConfigFragment2 = this.owner;
                serverConfigFragment2.tipCard.setVisibility(View.GONE);
                serverConfigFragment2.listContainer.setVisibility(View.VISIBLE);
                serverConfigFragment2.manualContainer.setVisibility(View.GONE);
                // The new NetworkScanThread created by loadServers clears cancelled again.
                serverConfigFragment2.loadServers();
                return;
        }
    }
}
