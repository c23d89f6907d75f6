package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the scanInformation field of the tab's comicInfo.
 */
public final class ScanInformationFieldBinder extends TextFieldWatcher {
	public final ComicEditorTabsFragment.CreditsTab tab;

	public ScanInformationFieldBinder(ComicEditorTabsFragment.CreditsTab tab, View view, String str) {
		super(view, R.id.scan_information_field_binder_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.scanInformation.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.scanInformation = str;
	}
}
