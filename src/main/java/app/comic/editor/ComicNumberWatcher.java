package app.comic.editor;

import android.view.View;

import app.comic.editor.GeneralInfoTab;

public final class ComicNumberWatcher extends TextFieldWatcher {
    public final GeneralInfoTab editor;

    public ComicNumberWatcher(GeneralInfoTab generalInfoTab, View view, int i) {
        super(view, 2131362390, i);
        this.editor = generalInfoTab;
    }

    /**
     * Empty text stores -1 in number; text that is not a plain integer makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public final void w(String str) {
        this.editor.comicInfo.number = str.isEmpty() ? -1 : Integer.parseInt(str);
    }
}
