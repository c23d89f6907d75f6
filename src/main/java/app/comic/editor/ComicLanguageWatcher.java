package app.comic.editor;

import android.view.View;

import app.comic.editor.GeneralInfoTab;

public final class ComicLanguageWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicLanguageWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362423, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.language, so empty text becomes an empty string.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.language = str;
    }
}
