package app.comic.editor;

import android.view.View;

public final class GroupFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public GroupFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362386, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.inker = str;
	}
}
