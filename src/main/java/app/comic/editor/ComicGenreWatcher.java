package app.comic.editor;

import android.view.View;

import app.comic.editor.GeneralInfoTab;

public final class ComicGenreWatcher extends TagFieldBinder {
    public final GeneralInfoTab editor;

    public ComicGenreWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362417, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.genre, so empty text becomes an empty string.
     */
    @Override
    public final void I(String str) {
        this.editor.comicInfo.genre = str;
    }
}
