/*
 * Runnable that resets two labels: it makes the status view visible, empties its text and sets the
 * message view to a fixed string resource. The stored action code is switched on, but code 0 and
 * every other value run the same three steps.
 */
package app.reader;

import android.view.View;
import android.widget.TextView;

public final class ClearTextTask implements Runnable {
    public final int action;
    public final TextView statusView;
    public final TextView messageView;

    /**
     * The third argument becomes the action code, which has no effect on what run does.
     */
    public ClearTextTask(TextView statusView, TextView messageView, int i) {
        this.action = i;
        this.statusView = statusView;
        this.messageView = messageView;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.statusView.setVisibility(View.VISIBLE);
                this.statusView.setText("");
                this.messageView.setText(2131952120);
                return;
            default:
                this.statusView.setVisibility(View.VISIBLE);
                this.statusView.setText("");
                this.messageView.setText(2131952120);
                return;
        }
    }
}
