package app.comic.editor;

import android.view.View;

public final class ScanlatorFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public ScanlatorFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362388, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.penciller = str;
	}
}
