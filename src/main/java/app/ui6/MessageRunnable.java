/*
 * Fills a ComicPreviewDialog's message panel from a title resource and a message resource, sets up
 * its button and shows the panel. It changes views, so run() must execute on the UI thread.
 */
package app.ui6;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.ui5.ClickDispatcher;

public final class MessageRunnable implements Runnable {
    public final ComicPreviewDialog owner;
    public final TextView title;
    public final int titleRes;
    public final TextView message;
    public final int messageRes;
    public final MaterialButton button;
    public final View.OnClickListener listener;

    public MessageRunnable(ComicPreviewDialog owner, TextView title, int titleRes, TextView message, int messageRes, MaterialButton button, View.OnClickListener listener) {
        this.owner = owner;
        this.title = title;
        this.titleRes = titleRes;
        this.message = message;
        this.messageRes = messageRes;
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.title.setText(this.titleRes);
        // Unlike ErrorMessageRunnable, the message here is a resource id, not a String.
        this.message.setText(this.messageRes);
        // The given listener is wrapped in a ui5 ClickDispatcher of kind 16 rather than set
        // directly.
        ClickDispatcher clickListener = new ClickDispatcher(this, 16, this.listener);
        this.button.setOnClickListener(clickListener);
        // The panel is made visible last, after its text and listener are in place.
        this.owner.contentArea.setVisibility(View.VISIBLE);
    }
}
