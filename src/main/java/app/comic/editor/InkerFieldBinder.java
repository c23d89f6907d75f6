/*
 * Binds a tag field to the inker value of the tab's comicInfo.
 */
package app.comic.editor;

import android.view.View;

public final class InkerFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public InkerFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362386, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.inker = str;
	}
}
