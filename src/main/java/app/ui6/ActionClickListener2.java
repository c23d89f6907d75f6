/*
 * Handles the buttons of ComicSelectionDialog, with the action fixed when the listener is built.
 * Action 0 closes the dialog. Action 2 and every other action lock the dialog, swap one container
 * for the progress view and size the progress bar to the comic count. They then start a
 * CollectionUpdateThread, in mode 0 for action 2 and mode 1 otherwise.
 */
package app.ui6;

import android.view.View;
import android.widget.ProgressBar;

public final class ActionClickListener2 implements View.OnClickListener {
	public final int action;
	public final ComicSelectionDialog owner;

	public ActionClickListener2(ComicSelectionDialog owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				owner.dismiss();
				break;

			case 2:
				// The dialog is made non-cancelable so it stays open while the thread works; the
				// thread dismisses it when every comic is done.
				owner.setCancelable(false);
				owner.rootView.findViewById(2131362183).setVisibility(View.GONE);
				owner.rootView.findViewById(2131363124).setVisibility(View.VISIBLE);
				((ProgressBar) owner.rootView.findViewById(2131362290)).setMax(owner.comics.size());
				new CollectionUpdateThread(owner, 0).start();
				break;

			default:
				owner.setCancelable(false);
				owner.rootView.findViewById(2131362183).setVisibility(View.GONE);
				owner.rootView.findViewById(2131363124).setVisibility(View.VISIBLE);
				((ProgressBar) owner.rootView.findViewById(2131362290)).setMax(owner.comics.size());
				// Any action other than 0 and 2 ends up here, which is how the removal path is
				// reached.
				new CollectionUpdateThread(owner, 1).start();
				break;
		}
	}
}
