package app.comic.editor;

import android.view.View;
import android.widget.AdapterView;

/**
 * Black-and-white spinner of the options tab: position p is the code p + 1 (Unknown, Yes, No).
 */
public final class BlackAndWhiteListener implements AdapterView.OnItemSelectedListener {
	public final ComicEditorTabsFragment.OptionsTab tab;

	public BlackAndWhiteListener(ComicEditorTabsFragment.OptionsTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.tab.comicInfo.blackAndWhite = position + 1;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
