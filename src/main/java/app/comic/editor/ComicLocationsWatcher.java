package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.GeneralInfoTab;

public final class ComicLocationsWatcher extends TagFieldBinder {
    public final GeneralInfoTab editor;

    public ComicLocationsWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362417, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.locations, so empty text becomes an empty string.
     */
    @Override
    public final void I(String str) {
        this.editor.comicInfo.locations = str;
    }
}
