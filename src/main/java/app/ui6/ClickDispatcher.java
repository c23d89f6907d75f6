/*
 * One click listener shared by several screens: kind decides how the stored target is cast and
 * which action runs on click. If a kind is paired with a target of another type, the click fails
 * with ClassCastException.
 */
package app.ui6;

import android.view.View;

import com.google.android.material.chip.ChipGroup;

import app.reader2.LibraryUpdateTask;
import app.reader2.LoadingDialogFragment;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // FilePickerFragment passes kind 0 for two of its views, so the reveal circle grows
            // from whichever view was clicked.
            case 0:
                ((FilePickerFragment) this.target).animateOutFromView(view);
                break;
            case 1:
                ((CacheSettingsDialog) this.target).dismiss();
                break;
            case 2:
                ((TouchActionSettingsFragment) this.target).dismiss();
                break;
            case 3:
                ((ChipGroup) this.target).removeView(view);
                break;
            case 4:
                ((CacheSettingsDialog) this.target).dismiss();
                break;
            case 5:
                LoadingDialogFragment dlg = (LoadingDialogFragment) this.target;
                dlg.actionButton.setText(2131951786);
                LibraryUpdateTask loader = dlg.loader;
                // This only sets the flag: the running loader is not stopped here, and a null
                // loader is skipped.
                if (loader != null) { loader.cancelled = true; }
                break;
            default:
                ((LibraryUpdateTask) this.target).host.dismiss();
                break;
        }
    }
}
