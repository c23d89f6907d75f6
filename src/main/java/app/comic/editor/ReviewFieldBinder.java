package app.comic.editor;

import android.view.View;

import br.com.telbetix.leitor_manga.R;

/**
 * Binds the review field of the tab's comicInfo.
 */
public final class ReviewFieldBinder extends TextFieldWatcher {
	public final ComicEditorTabsFragment.CreditsTab tab;

	public ReviewFieldBinder(ComicEditorTabsFragment.CreditsTab tab, View view, String str) {
		super(view, R.id.review_field_binder_view, str);
		this.tab = tab;
	}

	/**
	 * Stores each edit as-is in comicInfo.review.
	 */
	@Override
	public final void w(String str) {
		this.tab.comicInfo.review = str;
	}
}
