/*
 * Confirmation popup that, once confirmed, resets the editor activity's shared ComicInfo to empty
 * values. It then asks each tab of the host fragment that has already been created to re-read that
 * object, so the on-screen fields show the cleared state.
 */
package app.comic.editor;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.reader.OverlayPopup;
import comicinfo.ComicInfo;

public final class ClearMetadataMenu extends OverlayPopup {
	public final ComicEditorTabsFragment host;

	public ClearMetadataMenu(ComicEditorTabsFragment tab, FragmentActivity activity, View anchor) {
		super(activity, anchor);
		this.host = tab;
	}

	@Override
	public final void onConfirm() {
		// Text fields become null and most numeric fields become -1. pageCount becomes 0, and
		// blackAndWhite, manga and ageRating become 1; OptionsTab reads an ageRating of 1 as
		// leaving its spinner at the default. The list returned by getPages is left as it is.
		ComicEditorTabsFragment tab = this.host;
		ComicInfo comicInfo = tab.editorActivity.comicInfo;
		comicInfo.title = null;
		comicInfo.series = null;
		comicInfo.number = null;
		comicInfo.count = -1;
		comicInfo.volume = -1;
		comicInfo.alternateSeries = null;
		comicInfo.alternateNumber = null;
		comicInfo.alternateCount = -1;
		comicInfo.summary = null;
		comicInfo.notes = null;
		comicInfo.year = -1;
		comicInfo.month = -1;
		comicInfo.day = -1;
		comicInfo.writer = null;
		comicInfo.penciller = null;
		comicInfo.inker = null;
		comicInfo.colorist = null;
		comicInfo.letterer = null;
		comicInfo.coverArtist = null;
		comicInfo.editor = null;
		comicInfo.translator = null;
		comicInfo.publisher = null;
		comicInfo.imprint = null;
		comicInfo.genre = null;
		comicInfo.tags = null;
		comicInfo.web = null;
		comicInfo.pageCount = 0;
		comicInfo.languageISO = null;
		comicInfo.format = null;
		comicInfo.blackAndWhite = 1;
		comicInfo.manga = 1;
		comicInfo.characters = null;
		comicInfo.teams = null;
		comicInfo.locations = null;
		comicInfo.scanInformation = null;
		comicInfo.storyArc = null;
		comicInfo.storyArcNumber = null;
		comicInfo.seriesGroup = null;
		comicInfo.communityRating = -1;
		comicInfo.mainCharacterOrTeam = null;
		comicInfo.review = null;
		comicInfo.gtin = null;
		comicInfo.ageRating = 1;
		// Tabs are created in the host's onViewCreated, so any that are still null are skipped.
		// The rest rebuild their field bindings from the cleared object.
		ComicEditorTabsFragment.GeneralInfoTab generalInfoTab = tab.generalTab;
		if (generalInfoTab != null) {
			generalInfoTab.bindFields();
		}
		ComicEditorTabsFragment.OptionsTab optionsTab = tab.optionsTab;
		if (optionsTab != null) {
			optionsTab.bindFields();
		}
		ComicEditorTabsFragment.TextFieldsTab textFieldsTab = tab.textFieldsTab;
		if (textFieldsTab != null) {
			textFieldsTab.bindFields();
		}
		ComicEditorTabsFragment.CreditsTab creditsTab = tab.creditsTab;
		if (creditsTab != null) {
			creditsTab.bindFields();
		}
	}
}
