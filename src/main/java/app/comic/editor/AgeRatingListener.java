package app.comic.editor;

import android.view.View;
import android.widget.AdapterView;

import comicinfo.ComicFieldParser;

/**
 * Age-rating spinner of the options tab: the picked entry's name is stored as its rating code.
 */
public final class AgeRatingListener implements AdapterView.OnItemSelectedListener {
	public final ComicEditorTabsFragment.OptionsTab tab;
	public final String[] names;

	public AgeRatingListener(ComicEditorTabsFragment.OptionsTab tab, String[] names) {
		this.tab = tab;
		this.names = names;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.tab.comicInfo.ageRating = ComicFieldParser.parseAgeRating(this.names[position]);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
