/*
 * Briefly swaps the reader's top bar hint and then restores it. Mode 0 sets a fixed text, posts
 * mode 1 to run 1500 ms later on the same view id, and may rebuild the pages; mode 1 puts the file
 * name back.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.TextView;

import app.dispatch2.TaggedHandler;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

public final class HintUpdateRunnable implements Runnable {
    public final int mode;
    public final TaggedHandler host;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TaggedHandler host = this.host;
                ReaderFragment fragment = (ReaderFragment) host.target;
                fragment.readyMarked = false;
                ((TextView) fragment.activity.findViewById(2131363417)).setText(2131953219);
                fragment.topBar.findViewById(2131363417).postDelayed(new HintUpdateRunnable(host, 1), 1500L);
                int readerMode = KuroReaderApp.getInstance().settings.getReaderMode();
                boolean pagedMode = readerMode == 4 || readerMode == 3;
                boolean landscape = Utils.getOrientation(fragment.activity) == 2;
                boolean landscapeOnly = KuroReaderApp.getInstance().settings.isLandscapeOnly();
                // Pages are set up again only in reader modes 3 and 4, and then only if the
                // landscape-only setting is off or the screen is landscape (2 is
                // Configuration.ORIENTATION_LANDSCAPE). The second argument is true only for mode
                // 4.
                if (pagedMode && (!landscapeOnly || landscape)) {
                    fragment.setupPages(true, readerMode == 4);
                }
                return;
            }
            default: {
                ReaderFragment fragment = (ReaderFragment) this.host.target;
                TextView hintTextView = fragment.topBar.findViewById(2131363417);
                hintTextView.setText(fragment.fileName);
                return;
            }
        }
    }

    public HintUpdateRunnable(TaggedHandler taggedHandler, int mode) {
        this.mode = mode;
        this.host = taggedHandler;
    }

}
