package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the imprint field of the tab's comicInfo.
 */
public final class ImprintFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public ImprintFieldBinder(ComicEditorTabsFragment.OptionsTab tab, View view, String str) {
		super(view, R.id.imprint_field_binder_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.imprint.
	 */
	@Override
	public final void I(String str) {
		this.tab.comicInfo.imprint = str;
	}
}
