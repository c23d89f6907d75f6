/*
 * Click handler for a storage provider: action 0 disconnects it, and any other action value
 * refreshes it. The action is fixed when the listener is built.
 */
package app.comic.model;

import android.view.View;

public final class ProviderClickListener implements View.OnClickListener {
    public final int action;
    public final StorageProvider provider;

    public ProviderClickListener(StorageProvider provider, int action) {
        this.action = action;
        this.provider = provider;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                provider.disconnect();
                break;

            default:
                provider.refresh();
                break;

        }
    }
}
