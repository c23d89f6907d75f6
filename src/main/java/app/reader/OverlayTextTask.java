/*
 * Runnable run on the UI thread to update the info text in the reader's top bar. Code 0 runs when
 * page processing completes. It clears the info request flag, shows a fixed string, and posts code
 * 1, which puts the file name back 1.5 seconds later. It also reloads the pages as double pages
 * when the display mode asks for them.
 */
package app.reader;

import android.content.res.Configuration;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

public final class OverlayTextTask implements Runnable {
    public final int action;
    public final ReaderPageCallback callback;

    public OverlayTextTask(ReaderPageCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ReaderFragment fragment = callback.reader;
                fragment.infoRequested = false;
                ((TextView) fragment.activity.findViewById(R.id.text_info)).setText(2131953219);
                fragment.topBar.findViewById(R.id.text_info).postDelayed(new OverlayTextTask(callback, 1), 1500L);
                int pgm = KuroReaderApp.getInstance().settings.getPageDisplayMode();
                boolean shouldRequestDouble = (pgm == 4 || pgm == 3);
                boolean isLandscape = fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                boolean isAutoDoublePage = KuroReaderApp.getInstance().settings.isDoublePageLandscape();
                // Double pages load when the mode is 3 or 4 and either auto double page is off or
                // the screen is landscape. Mode 4 in portrait with auto on loads nothing, while
                // mode 3 in portrait with auto off loads double pages. The second argument is true
                // only for mode 4.
                if (shouldRequestDouble && (!isAutoDoublePage || isLandscape)) {
                    fragment.loadPages(true, pgm == 4);
                }
                return;
            default:
                OverlayTextTask task = this;
                ReaderFragment current = task.callback.reader;
                ((TextView) current.topBar.findViewById(R.id.text_info)).setText(current.fileName);
        }
    }
}
