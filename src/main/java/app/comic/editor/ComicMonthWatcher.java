package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the month field of the tab's comicInfo.
 */
public final class ComicMonthWatcher extends TextFieldWatcher {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public ComicMonthWatcher(ComicEditorTabsFragment.OptionsTab tab, View view, int i) {
		super(view, R.id.file_list2_view, i);
		this.tab = tab;
	}

	/**
	 * Empty text stores -1 in month; text that is not a plain integer makes parseInt throw
	 * NumberFormatException.
	 * TextFieldWatcher.number catches it and stores -1 then too.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.month = number(str);
	}
}
