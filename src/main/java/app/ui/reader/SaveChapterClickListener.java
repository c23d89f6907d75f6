/*
 * Saves the chapter dialog's form. It checks, in this order, that the page field is filled, that
 * the chapter name is filled, and that the page number is in 1..max. It then builds a PageInfo and
 * either replaces, moves or adds the entry in chapterList. The dialog closes only on success; each
 * failure sets an error on a field and returns.
 */
package app.ui.reader;

import android.view.View;
import android.widget.Spinner;

import app.comic.editor.PageListFragment;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.textfield.TextInputLayout;

import comicinfo.PageInfo;

import java.util.ArrayList;

import mapping.GridTypeMapper;

public final class SaveChapterClickListener implements View.OnClickListener {
    public final EditChapterDialog owner;
    public final Spinner spinner;
    public final TextInputLayout chapterLayout;
    /**
     * This holds the page count passed in by the dialog, and is used as the highest valid page
     * number.
     */
    public final int pageIndex;
    public final boolean isEditing;

    public SaveChapterClickListener(EditChapterDialog editChapterDialog, TextInputLayout chapterLayout, int pageIndex, Spinner spinner, boolean isEditing) {
        super();
        this.owner = editChapterDialog;
        this.chapterLayout = chapterLayout;
        this.pageIndex = pageIndex;
        this.spinner = spinner;
        this.isEditing = isEditing;
    }

    @Override
    public void onClick(View view) {
        // This stays 1 when no candidate below maps to the selected spinner position.
        int pageType = 1;
        int maxPage = pageIndex;
        EditChapterDialog activity = owner;
        String pageText = activity.pageInputLayout.getEditText().getText().toString();
        if(pageText.isEmpty()) {
            TextInputLayout pageInputLayout = activity.pageInputLayout;
            pageInputLayout.setError(pageInputLayout.getContext().getString(R.string.required_field));
            activity.previewImage.setImageResource(R.drawable.placeholder_portrait);
            return;
        }

        String chapterText = chapterLayout.getEditText().getText().toString();
        if(chapterText.isEmpty()) {
            chapterLayout.setError(chapterLayout.getContext().getString(R.string.required_field));
            return;
        }

        try {
            // Worked example with 20 pages: "0" and "21" are rejected with invalid_page, "abc" is
            // rejected in the catch, and "5" passes.
            if(Integer.parseInt(pageText) > maxPage || Integer.parseInt(pageText) <= 0) {
                TextInputLayout pageInputLayout = activity.pageInputLayout;
                pageInputLayout.setError(String.format(pageInputLayout.getContext().getString(R.string.invalid_page), Integer.valueOf(maxPage)));
                activity.previewImage.setImageResource(R.drawable.placeholder_portrait);
                return;
            }
        }
        catch(Exception e) {
            TextInputLayout pageInputLayout2 = activity.pageInputLayout;
            pageInputLayout2.setError(String.format(pageInputLayout2.getContext().getString(R.string.invalid_page), Integer.valueOf(maxPage)));
            return;
        }

        PageInfo page = new PageInfo();
        // The page number is stored as a 0-based index, so "5" becomes 4.
        page.imageIndex = Integer.parseInt(pageText) - 1;
        page.bookmark = chapterText;
        int position = spinner.getSelectedItemPosition();

        // The first candidate whose mapped position equals the spinner selection becomes the type.
        for(int candidate : GridTypeMapper.values(12)) {
            if(GridTypeMapper.toPosition(candidate) == position) {
                pageType = candidate;
                break;
            }
        }

        page.type = pageType;
        PageListFragment chapterList;
        TextInputLayout errorLayout;
        if(isEditing) {
            int newImageIndex = page.imageIndex;
            // When the page is unchanged, the entry is replaced in place at its list position and
            // the change is saved to the comic at once.
            if(newImageIndex == activity.chapter.imageIndex) {
                chapterList = activity.chapterList;
                ArrayList pages = chapterList.pageList;
                int listPosition = PageListFragment.indexOfPageNumber(pages, newImageIndex);
                pages.set(listPosition, page);
                chapterList.pageAdapter.notifyItemChanged(listPosition);
                chapterList.saveChangesToComic();
            }
            else {
                // When the page has moved, the target page is checked for an entry before the old
                // entry is removed. A clash leaves the list unchanged and the dialog open.
                if(activity.chapterList.containsPage(page)) {
                    errorLayout = activity.pageInputLayout;
                    errorLayout.setError(errorLayout.getContext().getString(R.string.chapter_exists));
                    return;
                }

                activity.chapterList.removePage(activity.chapter);
                chapterList = activity.chapterList;
                chapterList.insertPage(page);
            }

            activity.dismiss();
            return;
        }

        // A new entry follows the same clash rule as a moved one.
        if(activity.chapterList.containsPage(page)) {
            errorLayout = activity.pageInputLayout;
            errorLayout.setError(errorLayout.getContext().getString(R.string.chapter_exists));
            return;
        }

        activity.chapterList.insertPage(page);
        activity.dismiss();
    }
}
