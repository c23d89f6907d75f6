package app.ui;

import androidx.activity.OnBackPressedCallback;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * The editor's back press: cancels a running save, closes the save panel, or asks to leave.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final ComicEditorNewActivity activity;

    public BackPressCallback(ComicEditorNewActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.handleBackPress(null);
    }
}
