package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.GeneralInfoTab;

public final class ComicAlternateCountWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicAlternateCountWatcher(GeneralInfoTab generalInfoTab, View view, int i) {
        super(view, 2131362415, i);
        this.editor = generalInfoTab;
    }

    /**
     * Empty text stores -1 in rating; text that is not a plain integer makes parseInt throw
     * NumberFormatException.
     * TextFieldWatcher.number catches it and stores -1 then too.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.alternateCount = number(str);
    }
}
