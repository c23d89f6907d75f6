/*
 * Click listener that reveals a ComicPreviewDialog's action area from the clicked view, using the
 * static ComicPreviewDialog.revealView.
 */
package app.ui6;

import android.view.View;

public final class ActionAreaRevealListener implements View.OnClickListener {
    public final int kind;
    public final ComicPreviewDialog target;

    public ActionAreaRevealListener(ComicPreviewDialog target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Both branches make the same call, so kind changes nothing here; ReaderClickListener
        // creates this listener with kinds 0 and 1.
        switch (this.kind) {
            case 0:
                ComicPreviewDialog.revealView(this.target.actionArea, view);
                break;
            default:
                ComicPreviewDialog.revealView(this.target.actionArea, view);
                break;
        }
    }
}
