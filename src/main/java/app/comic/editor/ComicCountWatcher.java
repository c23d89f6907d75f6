package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the count field of the tab's comicInfo.
 */
public final class ComicCountWatcher extends TextFieldWatcher {
	public final ComicEditorTabsFragment.GeneralInfoTab tab;

	public ComicCountWatcher(ComicEditorTabsFragment.GeneralInfoTab tab, View view, int i) {
		super(view, R.id.comic_count_watcher_view, i);
		this.tab = tab;
	}

	/**
	 * Empty text stores -1 in count; text that is not a plain integer makes parseInt throw
	 * NumberFormatException.
	 * TextFieldWatcher.number catches it and stores -1 then too.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.count = number(str);
	}
}
