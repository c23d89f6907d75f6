/*
 * Toolbar button that cycles the reader's page display mode among the stored values 1, 3 and 4 and
 * applies it to the reader. A click writes the next mode and calls refreshState. refreshState
 * works out single or double pages from the mode, the double-page-landscape setting and the screen
 * orientation, and passes the result to the ReaderFragment through isDoublePage and setupPages. It
 * then updates the enabled state and the icon. onStateChanged sends type 3 to the enabled check, 1
 * to a full refresh and 4 to the icon only.
 */
package app.viewer.actions;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

public final class PageLayoutAction extends ActionButton {
    public PageLayoutAction(Context activity, Boolean controls) {
        super(activity, controls);
    }

    @Override
    public boolean handleLongClick() {
        return true;
    }

    @NonNull
    @Override
    public ActionOptions getConfig() {
        ActionOptions opt = new ActionOptions();
        opt.id = 304;
        opt.kind = 3;
        opt.titleRes = R.string.it_spread_mode;
        opt.iconRes = R.drawable.btn_page_double_landscape;
        opt.libraryOnly = false;
        return opt;
    }

    @Override
    public void onStateChanged(int type) {
        if (fragment instanceof ReaderFragment) {
            ReaderFragment controller = (ReaderFragment) fragment;
            if (type == 3) {
                getButton().setEnabled(controller.readingDirection != 4);
            } else if (type == 1) {
                refreshState();
            } else if (type == 4) {
                updateIcon();
            }
        }
    }

    public final void updateIcon() {
        int pageMode = KuroReaderApp.getInstance().settings.getPageDisplayMode();

        // Any stored mode other than 1, 3 or 4 leaves the current icon in place.
        if (pageMode == 1) {
            getButton().setIcon(R.drawable.btn_page_double_landscape);
        } else if (pageMode == 3) {
            getButton().setIcon(R.drawable.btn_page_double);
        } else if (pageMode == 4) {
            getButton().setIcon(R.drawable.btn_page_double_alternative);
        }
    }

    public final void refreshState() {
        final int pageMode = KuroReaderApp.getInstance().settings.getPageDisplayMode();
        Context activity = resolveContext();
        // Without a context nothing is applied, and the icon is not updated either.
        if (activity == null) return;

        int orientation = Utils.getOrientation(fragment.getActivity());

        boolean isLandscape = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        boolean isDoublePage = (
                KuroReaderApp.getInstance().settings.isDoublePageLandscape()
                && !isLandscape);

        // After this negation isDoublePage is false only when the setting is on and the device is
        // not in landscape. With the setting on in portrait, true && true is true, negated to
        // false; with the setting on in landscape it is false, negated to true; with the setting
        // off the result is true in either orientation.
        isDoublePage = !isDoublePage;

        if (fragment instanceof ReaderFragment) {
            ReaderFragment controller = (ReaderFragment) fragment;

            // Mode 1 always forces single page. Modes 3 and 4 differ only in the second argument
            // passed to setupPages.
            if (pageMode == 1) {
                controller.isDoublePage = false;
                controller.setupPages(false, false);
            } else if (pageMode == 3) {
                controller.isDoublePage = isDoublePage;
                controller.setupPages(isDoublePage, false);
            } else if (pageMode == 4) {
                controller.isDoublePage = isDoublePage;
                controller.setupPages(isDoublePage, true);
            }

            // The enabled state is recomputed here too, so a type 1 refresh also keeps the button
            // disabled while readingDirection is 4.
            getButton().setEnabled(controller.readingDirection != 4);
        }

        // The icon is updated whenever a context was resolved, even if the host is not a
        // ReaderFragment.
        updateIcon();
    }

    @Override
    public void onClick(@NonNull View view) {
        int pageMode = KuroReaderApp.getInstance().settings.getPageDisplayMode();

        // Cycles through the page display modes 1 -> 3 -> 4 -> 1
        if (pageMode == 1) {
            KuroReaderApp.getInstance().settings.setPageDisplayMode(3);
        } else if (pageMode == 3) {
            KuroReaderApp.getInstance().settings.setPageDisplayMode(4);
        } else if (pageMode == 4) {
            KuroReaderApp.getInstance().settings.setPageDisplayMode(1);
        }

        refreshState();
    }
}
