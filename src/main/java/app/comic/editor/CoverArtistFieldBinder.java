/*
 * Binds a tag field to the coverArtist value of the tab's comicInfo.
 */
package app.comic.editor;

import android.view.View;

public final class CoverArtistFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.TextFieldsTab tab;

	public CoverArtistFieldBinder(ComicEditorTabsFragment.TextFieldsTab tab, View view, String str) {
		super(view, 2131362384, str);
		this.tab = tab;
	}

	@Override
	public final void I(String str) {
		this.tab.comicInfo.coverArtist = str;
	}
}
