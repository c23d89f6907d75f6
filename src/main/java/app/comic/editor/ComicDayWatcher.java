package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the day field of the tab's comicInfo.
 */
public final class ComicDayWatcher extends TextFieldWatcher {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public ComicDayWatcher(ComicEditorTabsFragment.OptionsTab tab, View view, int i) {
		super(view, R.id.writer_field_binder_view, i);
		this.tab = tab;
	}

	/**
	 * Empty text stores -1 in day; text that is not a plain integer makes parseInt throw
	 * NumberFormatException.
	 * TextFieldWatcher.number catches it and stores -1 then too.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.day = number(str);
	}
}
