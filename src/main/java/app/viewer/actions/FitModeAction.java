/*
 * Toolbar button that cycles the reader's image fit mode through four values kept in the app-wide
 * settings and shows an icon for the current one. A click writes the next mode, then refreshState
 * redraws the icon and, when the page pager is visible, tells its adapter to rebind so pages are
 * laid out with the new mode. The host calls onStateChanged with a type code: 3 sets the enabled
 * state from the reading direction, 4 only redraws the icon, and 1 runs the full refresh.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import imagefit.ImageFitMode;
import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

public final class FitModeAction extends ActionButton {
    public FitModeAction(Context activity, Boolean controls) {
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
        opt.id = 303;
        opt.kind = 3;
        opt.titleRes = R.string.it_img_scale;
        opt.iconRes = R.drawable.ab_centro;
        return opt;
    }

    @Override
    public void onAttached() {
        // Without a host fragment nothing is refreshed, not even the icon.
        if (fragment == null) return;
        refreshState();
    }

    @Override
    public void onStateChanged(int type) {
        if (fragment instanceof ReaderFragment) {
            ReaderFragment controller = (ReaderFragment) fragment;
            if (type == 3) {
                // The button is disabled only while readingDirection is 4; any other direction
                // enables it again.
                getButton().setEnabled(controller.readingDirection != 4);
            }
            if (type == 4) {
                updateIcon();
            }
            if (type == 1) {
                refreshState();
            }
        }
    }

    /**
     * Reads the mode fresh from settings on every call; a mode outside the four checked values
     * leaves the previous icon unchanged.
     */
    public final void updateIcon() {
        ImageFitMode imgFitMode = KuroReaderApp.getInstance().settings.getImageFitMode();

        if (imgFitMode == ImageFitMode.CENTER_INSIDE) {
            getButton().setIcon(R.drawable.ab_centro);
        } else if (imgFitMode == ImageFitMode.FIT_AUTO) {
            getButton().setIcon(R.drawable.ab_auto);
        } else if (imgFitMode == ImageFitMode.FIT_WIDTH) {
            getButton().setIcon(R.drawable.ab_alt_width);
        } else if (imgFitMode == ImageFitMode.FIT_HEIGHT) {
            getButton().setIcon(R.drawable.ab_alt_height);
        }
    }

    public final void refreshState() {
        updateIcon();
        if (fragment instanceof ReaderFragment) {
            ReaderFragment ctrl = (ReaderFragment) fragment;

            // These early returns skip only the adapter rebind when no pager exists or it is not
            // visible; the icon has already been updated above.
            if (ctrl.pager == null) return;
            if (ctrl.pager.getVisibility() != View.VISIBLE) return;

            if (ctrl.pageAdapter != null) {
                ctrl.pageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // The order is CENTER_INSIDE, FIT_AUTO, FIT_WIDTH, FIT_HEIGHT, then back to CENTER_INSIDE;
        // a stored mode outside these matches no branch and is kept, though the refresh below
        // still runs.
        ImageFitMode imgFitMode = KuroReaderApp.getInstance().settings.getImageFitMode();

        if (imgFitMode == ImageFitMode.CENTER_INSIDE) {
            KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.FIT_AUTO);
        } else if (imgFitMode == ImageFitMode.FIT_AUTO) {
            KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.FIT_WIDTH);
        } else if (imgFitMode == ImageFitMode.FIT_WIDTH) {
            KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.FIT_HEIGHT);
        } else if (imgFitMode == ImageFitMode.FIT_HEIGHT) {
            KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.CENTER_INSIDE);
        }

        // refreshState re-reads the value just written, so the icon and the pages show the new
        // mode at once.
        refreshState();
    }
}
