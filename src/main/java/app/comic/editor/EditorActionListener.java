/*
 * Click handler for the editor toolbar. The action code fixed at construction picks what a click
 * does: exit confirmation, a popup that fills fields from the file name, a popup that clears
 * metadata, or a web scraper dialog.
 */
package app.comic.editor;

import android.view.View;

import scraper.WebScraperDialog;

public final class EditorActionListener implements View.OnClickListener {
	public final int action;
	public final ComicEditorTabsFragment host;

	public EditorActionListener(ComicEditorTabsFragment tab, int action) {
		this.action = action;
		this.host = tab;
	}

	@Override
	public final void onClick(View v) {
		// Any code other than 0, 1 or 2 falls through to the scraper dialog, which is shown
		// through the host's child fragment manager.
		switch (this.action) {
			case 0: {
				if (this.host.editorActivity != null) {
					this.host.editorActivity.confirmExit();
				}
				break;
			}
			case 1: {
				FillFromFileMenu popUp = new FillFromFileMenu(this.host, this.host.getActivity(), v);
				popUp.messageRes = 2131952502;
				popUp.textRes = 2131952502;
				popUp.iconRes = 2131230956;
				popUp.show();
				break;
			}
			case 2: {
				ClearMetadataMenu popUp = new ClearMetadataMenu(this.host, this.host.getActivity(), v);
				popUp.messageRes = 2131951971;
				popUp.textRes = 2131951971;
				popUp.iconRes = -1;
				popUp.show();
				break;
			}
			default: {
				WebScraperDialog dialog = new WebScraperDialog();
				dialog.setStyle(0, 2132017479);
				dialog.show(this.host.getChildFragmentManager(), "web_scrapper");
			}
		}
	}
}
