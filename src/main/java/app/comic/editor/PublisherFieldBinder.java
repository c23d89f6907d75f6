package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the publisher field of the tab's comicInfo.
 */
public final class PublisherFieldBinder extends TagFieldBinder {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public PublisherFieldBinder(ComicEditorTabsFragment.OptionsTab tab, View view, String str) {
		super(view, R.id.folder_adapter_host_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.publisher.
	 */
	@Override
	public final void I(String str) {
		this.tab.comicInfo.publisher = str;
	}
}
