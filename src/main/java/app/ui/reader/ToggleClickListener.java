/*
 * Routes a click to EditChapterDialog. Mode 0 hides the preview panel, and any other mode hides
 * the content panel.
 */
package app.ui.reader;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final EditChapterDialog dialog;

    public ToggleClickListener(EditChapterDialog dialog, int mode) {
        super();
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(this.mode) {
            case 0: {
                this.dialog.hidePreview();
                break;
            }
            default: {
                this.dialog.hideContentPanel();
                break;
            }
        }
    }
}
