/*
 * Binds a tag field to the colorist value of the tab's comicInfo.
 */
package app.comic.editor;

import android.view.View;

public final class ColoristFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public ColoristFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362383, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.colorist = str;
	}
}
