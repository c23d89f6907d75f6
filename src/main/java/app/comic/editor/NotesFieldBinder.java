/*
 * Links the notes text field to the tab's ComicInfo; the override of w stores each string it is
 * given into notes.
 */
package app.comic.editor;

import android.view.View;

public final class NotesFieldBinder extends TextFieldWatcher {
	public final ComicEditorTabsFragment.CreditsTab tab;

	public NotesFieldBinder(ComicEditorTabsFragment.CreditsTab tab, View view, String str) {
		super(view, 2131362394, str);
		this.tab = tab;
	}

	@Override
	public final void w(String str) {
		this.tab.comicInfo.notes = str;
	}
}
