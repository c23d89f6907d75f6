/*
 * Handles the two buttons of ComicSelectionFragment: mode 0 closes the dialog, and any other mode
 * starts the background job over the selected comics.
 */
package app.ui6;

import android.view.View;
import android.widget.ProgressBar;

import app.ui.BackgroundTask;
import br.com.telbetix.leitor_manga.R;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final ComicSelectionFragment owner;

    public ActionClickListener(ComicSelectionFragment comicSelectionFragment, int i) {
        this.mode = i;
        this.owner = comicSelectionFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.dismiss();
                return;
            default:
                ComicSelectionFragment owner = this.owner;
                // The dialog is locked and the loading view shown before the task starts, so back
                // or an outside touch cannot close it mid-run. The bar's maximum equals the comic
                // count, e.g. 5 comics give a max of 5.
                owner.setCancelable(false);
                owner.rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                ((ProgressBar) owner.rootView.findViewById(R.id.progress_bar)).setMax(owner.comics.size());
                new BackgroundTask(11, owner).start();
                return;
        }
    }
}
