package app.comic.editor;

import android.view.View;

import app.comic.editor.GeneralInfoTab;

public final class ComicTitleWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicTitleWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362412, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.title, so empty text becomes an empty string.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.title = str;
    }
}
