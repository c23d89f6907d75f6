package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.GeneralInfoTab;

public final class ComicSummaryWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicSummaryWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362397, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.summary, so empty text becomes an empty string.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.summary = str;
    }
}
