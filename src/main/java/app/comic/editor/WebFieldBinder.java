package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the web field of the tab's comicInfo.
 */
public final class WebFieldBinder extends TextFieldWatcher {
	public final ComicEditorTabsFragment.CreditsTab tab;

	public WebFieldBinder(ComicEditorTabsFragment.CreditsTab tab, View view, String str) {
		super(view, R.id.web_field_binder_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.web.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.web = str;
	}
}
