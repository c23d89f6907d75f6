/*
 * Fills a ComicPreviewDialog's message panel with a title resource and a ready-made message
 * string, sets up its button and shows the panel. It differs from MessageRunnable only in taking
 * the message as a String. It changes views, so run() must execute on the UI thread.
 */
package app.ui6;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.ui5.ClickDispatcher;

public final class ErrorMessageRunnable implements Runnable {
    public final ComicPreviewDialog owner;
    public final TextView title;
    public final int titleRes;
    public final TextView message;
    public final String messageText;
    public final MaterialButton button;
    public final View.OnClickListener listener;

    public ErrorMessageRunnable(ComicPreviewDialog owner, TextView title, int titleRes, TextView message, String messageText, MaterialButton button, ActionAreaRevealListener listener) {
        this.owner = owner;
        this.title = title;
        this.titleRes = titleRes;
        this.message = message;
        this.messageText = messageText;
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The text is set before contentArea becomes visible, so the panel appears with its new
        // content already in place.
        this.title.setText(this.titleRes);
        this.message.setText(this.messageText);
        // The given listener is wrapped in a ui5 ClickDispatcher of kind 15; MessageRunnable uses
        // kind 16 for its own wrapper.
        ClickDispatcher clickListener = new ClickDispatcher(this, 15, (ActionAreaRevealListener)this.listener);
        this.button.setOnClickListener(clickListener);
        this.owner.contentArea.setVisibility(View.VISIBLE);
    }
}
