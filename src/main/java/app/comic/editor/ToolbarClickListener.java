/*
 * Handles toolbar taps for the page list fragment, choosing by the action code. Code 0 asks the
 * editor activity to confirm exit, 1 opens EditChapterDialog under the add_entry_dialog tag, and
 * any other code opens QuickDraftDialog.
 */
package app.comic.editor;

import android.view.View;

import app.ui.reader.EditChapterDialog;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final PageListFragment owner;

    public ToolbarClickListener(PageListFragment pageListFragment, int i) {
        this.action = i;
        this.owner = pageListFragment;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ComicEditorNewActivity activity = this.owner.editorActivity;
                // With no editor activity, the tap does nothing.
                if (activity != null) {
                    activity.confirmExit();
                    return;
                }
                return;
            case 1:
                PageListFragment pageListFragment = this.owner;
                ComicEditorNewActivity editorNewActivity = pageListFragment.editorActivity;
                // No chapter is set here, unlike the row path in EntryClickListener;
                // requireActivity throws IllegalStateException if the fragment is not attached.
                EditChapterDialog editChapterDialog2 = new EditChapterDialog(0);
                editChapterDialog2.activity = editorNewActivity;
                editChapterDialog2.chapterList = pageListFragment;
                editChapterDialog2.setStyle(0, 2132017479);
                editChapterDialog2.show(pageListFragment.requireActivity().getSupportFragmentManager(), "add_entry_dialog");
                return;
            default:
                PageListFragment pageListFragment2 = this.owner;
                // The dialog keeps the fragment as its owner and is shown under the
                // quick_draft_dialog tag, with the same style id as the other dialogs.
                QuickDraftDialog quickDraftDialog = new QuickDraftDialog(pageListFragment2);
                quickDraftDialog.setStyle(0, 2132017479);
                quickDraftDialog.show(pageListFragment2.requireActivity().getSupportFragmentManager(), "quick_draft_dialog");
                return;
        }
    }
}
