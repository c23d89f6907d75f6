/*
 * Binds a tag field to the editor value of the tab's comicInfo.
 */
package app.comic.editor;

import android.view.View;

public final class EditorFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public EditorFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362385, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.editor = str;
	}
}
