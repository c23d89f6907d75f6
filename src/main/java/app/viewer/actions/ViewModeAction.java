/*
 * Toolbar button that steps the reader through four reading directions and shows an icon for the
 * current one. Both the icon and the click map ReaderFragment.readingDirection to an index from 0
 * to 3 through GridTypeMapper.toIndex. The click then sets the next direction value and refreshes
 * the reader. onStateChanged redraws the icon for types 1 and 3.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;
import mapping.GridTypeMapper;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

public final class ViewModeAction extends ActionButton {
    public ViewModeAction(Context activity, Boolean controls) {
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
        opt.id = 305;
        opt.kind = 3;
        opt.titleRes = R.string.it_reading_mode;
        opt.iconRes = R.drawable.baseline_ad_units_24;
        return opt;
    }

    @Override
    public void onAttached() {
        if (fragment == null) return;
        updateIcon();
    }

    @Override
    public void onStateChanged(int type) {
        if (type == 1 || type == 3) {
            updateIcon();
        }
    }

    public final void updateIcon() {
        if (!(fragment instanceof ReaderFragment)) return;

        ReaderFragment controller = (ReaderFragment) fragment;

        int mode = GridTypeMapper.toIndex(controller.readingDirection);

        // An index outside 0 to 3 matches no case and leaves the icon as it was.
        switch (mode) {
            case 0:
                getButton().setIcon(R.drawable.baseline_ad_units_24);
                break;
            case 1:
                getButton().setIcon(R.drawable.baseline_arrow_forward_24);
                break;
            case 2:
                getButton().setIcon(R.drawable.baseline_arrow_downward_24);
                break;
            case 3:
                getButton().setIcon(R.drawable.baseline_traffic_24);
                break;
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        if (!(fragment instanceof ReaderFragment)) return;

        ReaderFragment readerFragment = (ReaderFragment) fragment;

        int mode = GridTypeMapper.toIndex(readerFragment.readingDirection);

        // Switches to the next reading direction
        switch (mode) {
            case 0:
                readerFragment.setReadingDirection(2);
                break;
            case 1:
                readerFragment.setReadingDirection(3);
                break;
            case 2:
                readerFragment.setReadingDirection(4);
                readerFragment.setupReaderView();
                break;
            case 3:
                readerFragment.setReadingDirection(1);
                readerFragment.setupReaderView();
                break;
        }

        // This runs after every click that gets this far, even when the index matched no case and
        // the direction stayed the same.
        readerFragment.refreshReader();
        readerFragment.pageAdapter.notifyDataSetChanged();
        // The icon re-reads the direction just set, so it shows the new mode.
        updateIcon();
    }
}
