package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the genre field of the tab's comicInfo.
 */
public final class GenreFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public GenreFieldBinder(ComicEditorTabsFragment.OptionsTab tab, View view, String str) {
		super(view, R.id.colorist_field_binder_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.genre.
	 */
	@Override
	public final void I(String str) {
		this.tab.comicInfo.genre = str;
	}
}
