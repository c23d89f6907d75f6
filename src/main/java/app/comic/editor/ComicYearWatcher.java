package app.comic.editor;

import android.view.View;

import app.comic.editor.ComicEditorTabsFragment.OptionsTab;

public final class ComicYearWatcher extends TextFieldWatcher {
    public final OptionsTab editor;

    public ComicYearWatcher(OptionsTab optionsTab, View view, int i) {
        super(view, 2131362424, i);
        this.editor = optionsTab;
    }

    /**
     * Empty text stores -1 in year; text that is not a plain integer makes parseInt throw
     * NumberFormatException.
     * TextFieldWatcher.number catches it and stores -1 then too.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.year = number(str);
    }
}
