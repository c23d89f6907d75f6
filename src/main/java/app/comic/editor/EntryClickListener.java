/*
 * Reacts to taps on one row of the page-entry list, where action is the code EntryListAdapter gave
 * the listener. Code 1 shows ReaderActionsTask for the row's PageInfo, anchored to the tapped
 * view. Code 0 and every other code open the same EditChapterDialog, so the primary button (0) and
 * the whole row (2) behave alike.
 */
package app.comic.editor;

import android.view.View;

import app.reader.actions.ReaderActionsTask;
import app.ui.reader.EditChapterDialog;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import comicinfo.PageInfo;

public final class EntryClickListener implements View.OnClickListener {
    /**
     * Fixed per listener; the adapter makes a new listener for each button on every bind, so the
     * code never changes after construction.
     */
    public final int action;
    public final EntryListAdapter adapter;
    public final PageInfo entry;

    public EntryClickListener(EntryListAdapter entryListAdapter, PageInfo pageInfo, int i) {
        this.action = i;
        this.adapter = entryListAdapter;
        this.entry = pageInfo;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PageListFragment comicPagesFragment = this.adapter.host;
                ComicEditorNewActivity editorNewActivity = this.adapter.activity;
                PageInfo pageInfo = this.entry;
                // The activity and list fragment are set before show, and chapter is set to this
                // entry, unlike the toolbar's add path, which leaves it unset.
                EditChapterDialog chapterDialog = new EditChapterDialog(0);
                chapterDialog.activity = editorNewActivity;
                chapterDialog.chapterList = comicPagesFragment;
                chapterDialog.setStyle(0, 2132017479);
                chapterDialog.chapter = pageInfo;
                chapterDialog.show(editorNewActivity.getSupportFragmentManager(), "add_entry_dialog");
                return;
            case 1:
                new ReaderActionsTask(this.adapter, this.adapter.activity, view, this.entry, 1).show();
                return;
            default:
                PageListFragment comicPagesFragment2 = this.adapter.host;
                ComicEditorNewActivity editorNewActivity2 = this.adapter.activity;
                PageInfo pageInfo2 = this.entry;
                EditChapterDialog chapterDialog2 = new EditChapterDialog(0);
                chapterDialog2.activity = editorNewActivity2;
                chapterDialog2.chapterList = comicPagesFragment2;
                chapterDialog2.setStyle(0, 2132017479);
                chapterDialog2.chapter = pageInfo2;
                chapterDialog2.show(editorNewActivity2.getSupportFragmentManager(), "add_entry_dialog");
                return;
        }
    }
}
