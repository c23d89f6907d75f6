/*
 * Binds a tag field to the penciller value of the tab's comicInfo.
 */
package app.comic.editor;

import android.view.View;

public final class PencillerFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public PencillerFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362388, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.penciller = str;
	}
}
