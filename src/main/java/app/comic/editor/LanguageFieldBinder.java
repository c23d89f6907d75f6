package app.comic.editor;

import android.view.View;

public final class LanguageFieldBinder extends android.support.v4.media.session.b_2 {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public LanguageFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362385, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.editor = str;
	}
}
