/*
 * Binds a chip field of the text-fields tab to comicInfo.writer; each change stores the joined
 * chip text unchanged.
 */
package app.comic.editor;

import android.view.View;

public final class WriterFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public WriterFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362389, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.writer = str;
	}
}
