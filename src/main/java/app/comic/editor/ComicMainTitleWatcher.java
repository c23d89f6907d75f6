package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the title field of the tab's comicInfo.
 */
public final class ComicMainTitleWatcher extends TextFieldWatcher {
	public final ComicEditorTabsFragment.GeneralInfoTab tab;

	public ComicMainTitleWatcher(ComicEditorTabsFragment.GeneralInfoTab tab, View view, String str) {
		super(view, R.id.comic_main_title_watcher_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.title.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.title = str;
	}
}
