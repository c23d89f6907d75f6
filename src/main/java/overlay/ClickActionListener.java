/*
 * Handles clicks in the popup that ContentOverlayController shows. Kind 0 animates the popup's
 * layout, and any other kind requests a full cloud sync.
 */
package overlay;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;

import app.cloudsync.SyncRequest;

import broadcast.LocalBroadcaster;

public final class ClickActionListener
implements View.OnClickListener {
    public final int kind;
    public final ContentOverlayController owner;

    public ClickActionListener(ContentOverlayController contentOverlayController, int n) {
        this.kind = n;
        this.owner = contentOverlayController;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ContentOverlayController contentOverlayController = this.owner;
                // Only a MotionLayout as the first child of the popup content is animated; with
                // any other layout the click does nothing.
                if (((ViewGroup)contentOverlayController.cache).getChildAt(0) instanceof MotionLayout) {
                    ((MotionLayout)((ViewGroup)contentOverlayController.cache).getChildAt(0)).transitionToState(2131362459);
                }
                return;
            }
            default: {
                ContentOverlayController contentOverlayController = this.owner;
                contentOverlayController.getClass();
                Intent intent = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
                intent.putExtra("CloudSyncService", SyncRequest.REQUEST_FULL_SYNC);
                // The sync request travels as a local broadcast sent through the controller's
                // context. That context must therefore be a FragmentActivity, as the kind-0
                // constructor sets it.
                LocalBroadcaster.forContext((FragmentActivity)contentOverlayController.context).send(intent);
                return;
            }
        }
    }
}
