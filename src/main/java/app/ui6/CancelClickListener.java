/*
 * Handles clicks in DeleteComicsDialog. Kind 0 dismisses the dialog. Every other kind makes the
 * dialog non-cancelable, shows the progress view with a new status text and sets the progress
 * maximum to the comic count. It then starts BackgroundTask 9 with the dialog to do the work.
 */
package app.ui6;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.BackgroundTask;

public final class CancelClickListener implements View.OnClickListener {
    public final int kind;
    public final DeleteComicsDialog owner;

    public CancelClickListener(DeleteComicsDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                owner.dismiss();
                break;

            default:
                final DeleteComicsDialog dialog = owner;
                dialog.setCancelable(false);
                dialog.rootView.findViewById(2131363124).setVisibility(View.VISIBLE);
                ((TextView) dialog.rootView.findViewById(2131362812)).setText(2131952703);
                ((ProgressBar) dialog.rootView.findViewById(2131362290)).setMax(dialog.comics.size());
                new BackgroundTask(9, dialog).start();
                break;
        }
    }
}
