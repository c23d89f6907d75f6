/*
 * Reader toolbar action that opens a SaveImageDialog for the page currently shown. It passes the
 * page source, the page's zero-based index, the archive entry name and a comic name taken from the
 * file path. A tap sets autoSave, so the dialog can save at once when the matching setting is on.
 * A long press opens the same dialog without that flag, so the options are shown.
 */
package app.saveimage;

import android.content.Context;
import android.view.View;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

public final class SaveImageAction extends ActionButton {
	
	public SaveImageAction(Context context, Boolean fullScreen) {
		super(context, fullScreen);
	}
	
	@Override
	public void onClick(View view) {
		ReaderFragment reader = (ReaderFragment) this.fragment;
		// Page numbers are one-based, so page 1 reads entry 0 of imageEntries.
		int index = reader.getCurrentPageNumber() - 1;
		String entry_name = ((ArchiveEntry) reader.pageSource.imageEntries.get(index)).getName();
		
		SaveImageDialog sid = new SaveImageDialog();
		sid.setStyle(0, R.style.AppTheme_DialogWhenLarge);
		
		// A folder source uses its last path segment as the comic name unchanged; any other source
		// has its extension cut off, so /books/One.cbz gives One.
		if (reader.pageSource.extension.equals("folder"))
			sid.setEntryInfo(reader.pageSource, index, entry_name, reader.pageSource.filePath.substring(
					reader.pageSource.filePath.lastIndexOf("/") + 1));
		else
			sid.setEntryInfo(reader.pageSource, index, entry_name, reader.pageSource.filePath.substring(
					reader.pageSource.filePath.lastIndexOf("/") + 1,
					reader.pageSource.filePath.lastIndexOf(".")));
		
		// Must be set before show2, because onViewCreated reads it to decide on an immediate save.
		sid.autoSave = true;
		
		sid.show2(this.fragment.getChildFragmentManager(), "dialog");
	}
	
	@Override
	public boolean handleLongClick() {
		ReaderFragment reader = (ReaderFragment) this.fragment;
		int index = reader.getCurrentPageNumber() - 1;
		String entry_name = ((ArchiveEntry) reader.pageSource.imageEntries.get(index)).getName();
		
		SaveImageDialog sid = new SaveImageDialog();
		sid.setStyle(0, R.style.AppTheme_DialogWhenLarge);
		
		if (reader.pageSource.extension.equals("folder"))
			sid.setEntryInfo(reader.pageSource, index, entry_name, reader.pageSource.filePath.substring(
					reader.pageSource.filePath.lastIndexOf("/") + 1));
		else
			sid.setEntryInfo(reader.pageSource, index, entry_name, reader.pageSource.filePath.substring(
					reader.pageSource.filePath.lastIndexOf("/") + 1,
					reader.pageSource.filePath.lastIndexOf(".")));
		
		sid.show2(this.fragment.getChildFragmentManager(), "dialog");
		return true;
	}
	
	@Override
	public ActionOptions getConfig() {
		ActionOptions options = new ActionOptions();
		options.id = 300;
		options.kind = 3;
		options.titleRes = R.string.save;
		options.iconRes = R.drawable.ic_outline_save_24;
		options.libraryOnly = true;
		// Advertises the long-press path handled in handleLongClick.
		options.hasLongClick = true;
		return options;
	}
}
