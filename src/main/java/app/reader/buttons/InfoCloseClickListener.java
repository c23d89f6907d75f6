package app.reader.buttons;

import android.view.View;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Close button of the editor's info page (mode 2): the same as pressing back.
 */
public final class InfoCloseClickListener implements View.OnClickListener {
    public final int mode;
    public final ComicEditorNewActivity.InfoFragment fragment;

    public InfoCloseClickListener(int mode, ComicEditorNewActivity.InfoFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.activity != null) {
            fragment.activity.handleBackPress(null);
        }
    }
}
