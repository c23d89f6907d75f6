/*
 * Returns the fast-scroll text for a list position, choosing the fragment type by kind. Kinds 0
 * and 1 are series detail fragments, 2 and 3 the comic grid and list, 4 the file manager, 5 the
 * second comic grid, 6 the library, and any other value the file picker browser. kind must match
 * the fragment's real class, or the cast throws ClassCastException. Kinds 2 and 3 leave range
 * handling to their adapter.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.utils.Utils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.ui2.ComicListAdapter2;
import app.ui2.ComicListAdapter6;
import app.ui2.CategoryAdapter;
import app.ui2.VolumeGroupAdapter;
import app.ui2.FolderAdapter;
import app.model.ChapterEntry;
import app.comic.FileEntry;

/**
 * Supplies the fast-scroll title of an item position for the fragment kind given at construction.
 * Positions past the end of the list give an empty title.
 */
public final class ItemTitleProvider {
	public final Fragment fragment;

	public final int kind;

	public ItemTitleProvider(int kind, Fragment fragment) {
		this.kind = kind;
		this.fragment = fragment;
	}

	public String getItemTitle(int position) {
		return switch (kind) {
			case 0 -> {
				var sdFragment = ((SeriesDetailFragment) fragment);
				// The size check uses the comics list, while the title comes from getItem. E.g.
				// position 5 with 5 comics gives "".
				if (position < sdFragment.adapter.comics.size())
					yield Utils.buildComicTitle(sdFragment.adapter.getItem(position));
				yield "";
			}
			case 1 -> {
				var sdFragment = ((SeriesDetailFragment2) fragment);
				if (position < sdFragment.adapter.comics.size())
					yield Utils.buildComicTitle(sdFragment.adapter.getItem(position));
				yield "";
			}
			case 2 -> ((ComicGridFragment) fragment).adapter.getItemTitle(position);
			case 3 -> ((ComicListFragment) fragment).adapter.getItemTitle(position);
			case 4 -> {
				var fileManagerFlexFragment = ((FileManagerFlexFragment) fragment);
				var files = fileManagerFlexFragment.fileAdapter.files;
				if (position < files.size()) yield files.get(position).filename;
				yield "";
			}
			case 5 -> {
				var gcFragment = ((ComicGridFragment2) fragment);
				if (position < gcFragment.adapter.comics.size())
					yield Utils.buildComicTitle((ComicBookData) gcFragment.adapter.comics.get(position));
				yield "";
			}
			case 6 -> {
				var flFragment = ((LibraryFlexFragment) fragment);
				String title = "";
				// The library fragment can hold several adapter types, and the title source
				// depends on which one is set. An unmatched or null adapter leaves the title "".
				if (flFragment.adapter instanceof ComicListAdapter6 comicListAdapter6) {
					if (position < comicListAdapter6.items.size())
						title = Utils.buildComicTitle(comicListAdapter6.items.get(position));
				} else if (flFragment.adapter instanceof CategoryAdapter categoryAdapter) {
					if (position < categoryAdapter.visibleCategories.size()) {
						ChapterEntry chapterEntry = categoryAdapter.visibleCategories.get(position);
						// A category numbered 0 shows the adapter's uncategorized label in place
						// of its own title.
						title = (chapterEntry.number == 0) ? categoryAdapter.uncategorizedLabel : chapterEntry.title;
					}
				} else if (flFragment.adapter instanceof ComicListAdapter2 comicListAdapter2) {
					if (position < comicListAdapter2.items.size()) title = comicListAdapter2.items.get(position).name;
				} else if (flFragment.adapter instanceof VolumeGroupAdapter volumeGroupAdapter) {
					if (position < volumeGroupAdapter.groupIds.size()) {
						// The position maps to a group id first, and the adapter builds the title
						// from that id.
						Integer groupId = volumeGroupAdapter.groupIds.get(position);
						title = volumeGroupAdapter.getGroupTitle(groupId);
					}
				} else if (flFragment.adapter instanceof FolderAdapter folderAdapter) {
					ArrayList<FileEntry> mCurrentFoldersList = folderAdapter.folders;
					if (position < mCurrentFoldersList.size()) title = mCurrentFoldersList.get(position).name;
				}
				yield title;
			}
			// Every kind not listed above is treated as the file picker browser.
			default -> {
				var fileList = ((AdvancedFilePickerBrowser) fragment).listAdapter;
				var comicsList = fileList.files;
				if (position < comicsList.size()) yield comicsList.get(position).filename;
				yield "";
			}
		};
	}
}
