/*
 * Bookmark list editor. pageList holds the pages of the activity's ComicInfo that carry a
 * non-empty bookmark, in ascending imageIndex order, and is shown in a RecyclerView with an
 * empty-state view. Inserts and removals are written back into the ComicInfo's own page list. The
 * list is filled in onViewCreated, so onAttach must already have set editorActivity. Toolbar
 * buttons dispatch through ToolbarClickListener codes 0 to 2.
 */
package app.comic.editor;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChapterList;
import app.ui5.ConfirmDialogFragment;
import app.ui5.DialogActions;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import comicinfo.PageInfo;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;

import overlay.ContentOverlayController;

public class PageListFragment extends Fragment {
	public EntryListAdapter pageAdapter;
	public View emptyView;
	public final ArrayList pageList;
	/**
	 * True until the view is restored from a saved bundle; it decides whether the chapter dialog
	 * may be offered.
	 */
	public boolean showErrorDialog;
	public ComicEditorNewActivity editorActivity;

	public PageListFragment() {
		this.pageList = new ArrayList();
		this.showErrorDialog = true;
	}

	// Binary search over pages sorted by image index
	public static int indexOfPageNumber(ArrayList list, int i) {
		// The list must be ascending by imageIndex; the result is the matching position or -1.
		// Example with indexes [0,3,7] and target 5: mid 1 holds 3, so low becomes 2; mid 2 holds
		// 7, so the upper bound becomes 1; the loop ends and -1 is returned.
		int size = list.size() - 1;
		int low = 0;
		while (low <= size) {
			int mid = (low + size) / 2;
			int imageIndex = ((PageInfo) list.get(mid)).imageIndex;
			if (imageIndex == i) {
				return mid;
			}
			if (imageIndex < i) {
				low = mid + 1;
			} else {
				size = mid - 1;
			}
		}
		return -1;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(2131558563, viewGroup, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		this.emptyView = view.findViewById(2131362974);
		// When restoring from saved state, the error dialog is not offered again.
		if (bundle != null) {
			this.showErrorDialog = false;
		}
		view.findViewById(2131362170).setOnClickListener(new ToolbarClickListener(this, 0));
		((MaterialButton) view.findViewById(2131361908)).setOnClickListener(new ToolbarClickListener(this, 1));
		((MaterialButton) view.findViewById(2131363132)).setOnClickListener(new ToolbarClickListener(this, 2));
		ComicEditorNewActivity comicEditorActivity2 = this.editorActivity;
		final ArrayList arrayList = this.pageList;
		if (comicEditorActivity2 != null && comicEditorActivity2.comicInfo != null) {
			// Rebuilt from scratch each time the view is created, so the list always reflects the
			// current ComicInfo.
			arrayList.clear();
			Iterator it = this.editorActivity.comicInfo.getPages().iterator();
			while (it.hasNext()) {
				PageInfo pageInfo = (PageInfo) it.next();
				String str = pageInfo.bookmark;
				if (str != null && !str.isEmpty()) {
					arrayList.add(pageInfo);
				}
			}
		}
		ComicEditorNewActivity comicEditorActivity3 = this.editorActivity;
		// The adapter shares pageList itself, so every change to the list below is followed by a
		// matching notify call.
		this.pageAdapter = new EntryListAdapter(comicEditorActivity3, this, comicEditorActivity3.comicData, arrayList);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(2131363519);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
		recyclerView.setAdapter(this.pageAdapter);
		updateEmptyView();
		// The confirmation dialog, which carries the extracted chapter list, is shown only when
		// there are no bookmarks and the comic data yields at least one chapter.
		if (this.showErrorDialog && arrayList.isEmpty()) {
			ChapterList chapterList = new ChapterList();
			this.editorActivity.comicData.extractChapters(chapterList);
			if (!chapterList.isEmpty()) {
				ConfirmDialogFragment newInstance = ConfirmDialogFragment.newInstance();
				newInstance.configure(2131952542, 2131952543, true, true, (DialogActions) new ContentOverlayController(this, chapterList, newInstance, 8));
				newInstance.show(getChildFragmentManager(), "errorDialog");
			}
		}
	}

	public final void insertPage(PageInfo pageInfo) {
		// Pages past the comic's last image are ignored. The new page goes before the first entry
		// whose imageIndex is equal or larger, which keeps the order; for example, indexes [2,5,9]
		// plus 6 insert at position 2. An equal index lands before the existing entry, so
		// containsPage can be checked first to avoid duplicates.
		if (pageInfo.imageIndex > this.editorActivity.comicData.getPageCount() - 1) {
			return;
		}
		ArrayList arrayList = this.pageList;
		Iterator it = arrayList.iterator();
		int i = 0;
		while (it.hasNext()) {
			if (((PageInfo) it.next()).imageIndex >= pageInfo.imageIndex) {
				break;
			} else {
				i++;
			}
		}
		arrayList.add(i, pageInfo);
		this.pageAdapter.notifyItemRangeInserted(i, 1);
		updateEmptyView();
		// Each insert is written straight through to the ComicInfo.
		saveChangesToComic();
	}

	public final boolean containsPage(PageInfo pageInfo) {
		Iterator it = this.pageList.iterator();
		while (it.hasNext()) {
			if (((PageInfo) it.next()).imageIndex == pageInfo.imageIndex) {
				return true;
			}
		}
		return false;
	}

	public final void removePage(PageInfo pageInfo) {
		Iterator it = this.pageList.iterator();
		int i = 0;
		// The comic's page list is searched by binary search, so it must be ascending by
		// imageIndex. Unlike insertPage, this removes the entry directly instead of calling
		// saveChangesToComic.
		while (it.hasNext() && ((PageInfo) it.next()).imageIndex != pageInfo.imageIndex) {
			i++;
		}
		this.pageList.remove(i);
		this.pageAdapter.notifyItemRemoved(i);
		int indexOfPageNumber = indexOfPageNumber(this.editorActivity.comicInfo.getPages(), pageInfo.imageIndex);
		if (indexOfPageNumber != -1) {
			this.editorActivity.comicInfo.getPages().remove(indexOfPageNumber);
		}
		updateEmptyView();
	}

	// Merges the bookmarked pages of this list into the comic's page list
	public final synchronized void saveChangesToComic() {
		// Synchronized on this fragment. When the comic has no pages yet, the whole bookmark list
		// is appended as it is. Otherwise findPageIndex decides for each entry: when its flag is
		// true, the entry at that position takes the bookmark and type; when it is false, an entry
		// with a non-empty bookmark is inserted right after that position.
		if (this.editorActivity.comicInfo.getPages().isEmpty()) {
			this.editorActivity.comicInfo.getPages().addAll(this.pageList);
		} else {
			Iterator it = this.pageList.iterator();
			while (it.hasNext()) {
				PageInfo pageInfo = (PageInfo) it.next();
				Pair<Integer, Boolean> pair = this.editorActivity.comicInfo.findPageIndex(pageInfo.imageIndex);
				if (pair.second.booleanValue()) {
					PageInfo pageInfo2 = this.editorActivity.comicInfo.getPages().get(pair.first.intValue());
					pageInfo2.bookmark = pageInfo.bookmark;
					pageInfo2.type = pageInfo.type;
					this.editorActivity.comicInfo.getPages().set(pair.first.intValue(), pageInfo2);
				} else {
					String str = pageInfo.bookmark;
					if (str != null && !str.isEmpty()) {
						this.editorActivity.comicInfo.getPages().add(pair.first.intValue() + 1, pageInfo);
					}
				}
			}
		}
	}

	public final void updateEmptyView() {
		View view = this.emptyView;
		if (view != null) {
			view.setVisibility(this.pageList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ComicEditorNewActivity) {
			this.editorActivity = (ComicEditorNewActivity) context;
		}
	}
}
