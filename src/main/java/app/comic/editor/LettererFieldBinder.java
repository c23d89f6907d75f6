/*
 * Binds a tag field to the letterer value of the tab's comicInfo.
 */
package app.comic.editor;

import android.view.View;

public final class LettererFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public LettererFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362387, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.letterer = str;
	}
}
