package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the format field of the tab's comicInfo.
 */
public final class ComicFormatWatcher extends TextFieldWatcher {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public ComicFormatWatcher(ComicEditorTabsFragment.OptionsTab tab, View view, String str) {
		super(view, R.id.setup_page_holder_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.format.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.format = str;
	}
}
