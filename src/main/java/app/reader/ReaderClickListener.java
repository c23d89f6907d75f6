/*
 * Click handler for the reader's buttons, chosen by an action code. Code 0 goes back through the
 * activity, 1 opens a page preview dialog, and 2 and 3 move to the next or previous comic. Code 4
 * steps back in the navigation history and any other code steps forward.
 */
package app.reader;

import app.callback.ContentsPageCallback;

import android.content.SharedPreferences;
import android.view.View;

import app.ui6.FragmentScreen;


public final class ReaderClickListener implements View.OnClickListener {
    public final int action;
    public final ReaderFragment reader;

    public ReaderClickListener(ReaderFragment r, int i) {
        this.action = i;
        reader = r;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.reader.activity.onBackPressed();
                return;
            case 1:
                ReaderFragment fref2 = this.reader;
                fref2.getClass();
                FragmentScreen frag = new FragmentScreen();
                frag.setStyle(2, 2132017463);
                // The preview opens at the comic's saved page, not the page on screen; the dialog
                // binds its content fragment itself.
                int savedPage = frag.initialPage = fref2.comicData.savedPage;
                frag.source = fref2.pageProvider;
                ((SharedPreferences) fref2.prefs.preferences).getBoolean("ltr_comic", false);
                // The callback is built after the start page and source are set and before show.
                // It holds both the reader and the dialog.
                frag.callback = new ContentsPageCallback(fref2, 1, frag);
                frag.show(fref2.fragmentManager, "dialog_page_preview");
                return;
            case 2:
                this.reader.goNextComic();
                return;
            case 3:
                this.reader.goPreviousComic();
                return;
            case 4:
                // Code 4 and the default differ only in the step passed to navigateHistory: -1 for
                // code 4 and 1 for the default.
                this.reader.navigateHistory(-1);
                return;
            default:
                this.reader.navigateHistory(1);
        }
    }
}
