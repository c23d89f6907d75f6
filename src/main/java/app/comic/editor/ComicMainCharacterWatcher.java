package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.GeneralInfoTab;

public final class ComicMainCharacterWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicMainCharacterWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362418, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.mainCharacterOrTeam, so empty text becomes an empty string.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.mainCharacterOrTeam = str;
    }
}
