/*
 * Confirmation popup that, when confirmed, parses the current file's name with ParsedFileName and
 * copies the parts it found into the editor's shared ComicInfo. It then rebinds every tab that has
 * been created so the fields show the new values. Fields for parts the parser did not find keep
 * their old values.
 */
package app.comic.editor;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.model.ParsedFileName;
import app.ui.reader.OverlayPopup;

import java.io.File;

public final class FillFromFileMenu extends OverlayPopup {
	public final ComicEditorTabsFragment host;

	public FillFromFileMenu(ComicEditorTabsFragment tab, FragmentActivity activity, View anchor) {
		super(activity, anchor);
		this.host = tab;
	}

	@Override
	public final void onConfirm() {
		ComicEditorTabsFragment tab = this.host;
		String name = tab.editorActivity.fileHeader.filename;
		ParsedFileName parsedFileName = ParsedFileName.parse(name);
		// An empty parsed title falls back to the name of the file's parent folder, when the path
		// has one.
		if (parsedFileName.title.isEmpty()) {
			File parentFile = new File(tab.editorActivity.fileHeader.path).getParentFile();
			if (parentFile != null) {
				parsedFileName.title = parentFile.getName();
			}
		}
		String group = parsedFileName.group;
		if (group != null && !group.isEmpty()) {
			tab.editorActivity.comicInfo.writer = parsedFileName.group;
		}
		String title = parsedFileName.title;
		if (title != null && !title.isEmpty()) {
			tab.editorActivity.comicInfo.series = parsedFileName.title;
		}
		int year = parsedFileName.year;
		// Both 0 and -1 mean no year was found, so the stored year is kept.
		if (year != -1 && year != 0) {
			tab.editorActivity.comicInfo.year = year;
		}
		String volume = parsedFileName.volume;
		// The volume must be decimal digits, because Integer.parseInt throws on anything else. The
		// same text is also stored as the issue number.
		if (volume != null && !volume.isEmpty()) {
			tab.editorActivity.comicInfo.volume = Integer.parseInt(parsedFileName.volume);
			tab.editorActivity.comicInfo.number = parsedFileName.volume;
		}
		String title2 = parsedFileName.title;
		String volume2;
		// For example, title Foo with volume 3 gives Foo v03, and volume 12 gives Foo v12.
		if (title2 != null && (volume2 = parsedFileName.volume) != null) {
			// Single-digit volumes are zero-padded
			tab.editorActivity.comicInfo.title = title2 + " v"
					+ (volume2.length() == 1 ? "0" + parsedFileName.volume : parsedFileName.volume);
		} else if (title2 != null) {
			tab.editorActivity.comicInfo.title = title2;
		}
		String str = parsedFileName.chapter;
		// Every non-digit is stripped before parsing, so Ch.07 becomes 07 and is stored as 7 in
		// alternateCount.
		if (str != null) {
			tab.editorActivity.comicInfo.alternateCount = Integer.parseInt(str.replaceAll("[^0-9]", ""));
		}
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
