package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.GeneralInfoTab;

public final class ComicCharactersWatcher extends TagFieldBinder {
    public final GeneralInfoTab editor;

    public ComicCharactersWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362414, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.characters, so empty text becomes an empty string.
     */
    @Override
    public final void I(String str) {
        this.editor.comicInfo.characters = str;
    }
}
