package app.comic.editor;

import android.view.View;

import app.comic.editor.GeneralInfoTab;

public final class ComicVolumeWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicVolumeWatcher(GeneralInfoTab generalInfoTab, View view, String str) {
        super(view, 2131362416, str);
        this.editor = generalInfoTab;
    }

    /**
     * Stores each edit as-is in comicInfo.volume, so empty text becomes an empty string.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.volume = str;
    }
}
