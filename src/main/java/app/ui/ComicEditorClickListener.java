/*
 * Click handler for the comic editor where the mode picks one action. Modes 0 to 2 select the tab
 * with that index. Mode 3 runs the same back handling as the system back button, but with the
 * clicked view. Mode 4 toggles the folder panel with true as its flag, mode 5 hides the save
 * overlay, and any other value finishes the activity directly.
 */
package app.ui;

import android.view.View;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

public final class ComicEditorClickListener implements View.OnClickListener {

    public final int mode;
    public final ComicEditorNewActivity activity;

    public ComicEditorClickListener(ComicEditorNewActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ComicEditorNewActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                activity.selectTab(0);
                break;
            }
            case 1: {
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                activity.selectTab(1);
                break;
            }
            case 2: {
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                activity.selectTab(2);
                break;
            }
            case 3: {
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                // Same entry point as BackPressHandler mode 1, which passes null instead of a
                // view.
                activity.handleBackPress(view);
                break;
            }
            case 4: {
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                activity.toggleFolderPanel(view, true);
                break;
            }
            case 5:
                activity.hideSaveOverlay();
                break;
            default: {
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                // Finishes without going through handleBackPress.
                activity.finish();
                break;
            }
        }
    }
}
