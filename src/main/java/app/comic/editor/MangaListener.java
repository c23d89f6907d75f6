package app.comic.editor;

import android.view.View;
import android.widget.AdapterView;

/**
 * Manga spinner of the options tab. Positions 0..3 are Unknown, Yes, YesAndRightToLeft, No, the
 * inverse of the order bindFields selects them in.
 */
public final class MangaListener implements AdapterView.OnItemSelectedListener {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public MangaListener(ComicEditorTabsFragment.OptionsTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int[] codes = {1, 2, 4, 3};
		this.tab.comicInfo.manga = codes[position];
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
