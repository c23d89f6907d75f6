/*
 * Click handler for one tab button: it moves the host's pager to that button's page and then
 * re-checks the buttons so only that one stays checked.
 */
package app.comic.editor;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
	public final ComicEditorTabsFragment host;
	public final int pageIndex;

	public TabClickListener(ComicEditorTabsFragment tab, int pageIndex) {
		this.host = tab;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void onClick(View v) {
		this.host.pager.setCurrentItem(this.pageIndex);
		this.host.updateTabButtons();
	}
}
