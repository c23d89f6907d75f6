package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the seriesGroup field of the tab's comicInfo.
 */
public final class ComicSeriesGroupWatcher extends TextFieldWatcher {
	public final ComicEditorTabsFragment.GeneralInfoTab tab;

	public ComicSeriesGroupWatcher(ComicEditorTabsFragment.GeneralInfoTab tab, View view, String str) {
		super(view, R.id.comic_series_group_watcher_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.seriesGroup.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.seriesGroup = str;
	}
}
