package app.export;

import android.view.View;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Buttons of the editor's export progress panel: kind 5 (cancel) stops the running save and closes the
 * panel, kind 6 (the action button, "close" once the export ended) closes the panel.
 */
public final class EditorClickListener implements View.OnClickListener {
    public final ComicEditorNewActivity activity;
    public final int kind;

    public EditorClickListener(ComicEditorNewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.hideSaveOverlay();
    }
}
