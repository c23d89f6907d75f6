package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.GeneralInfoTab;

public final class ComicVolumeWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicVolumeWatcher(GeneralInfoTab generalInfoTab, View view, int i) {
        super(view, 2131362416, i);
        this.editor = generalInfoTab;
    }

    /**
     * Empty text stores -1 in volume; text that is not a plain integer makes parseInt throw
     * NumberFormatException.
     * TextFieldWatcher.number catches it and stores -1 then too.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.volume = number(str);
    }
}
