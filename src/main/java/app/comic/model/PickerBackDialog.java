/*
 * Dialog whose back key first lets Dialog handle it and then, by mode, steps the owning picker up
 * one folder. Mode 0 serves FilePickerFragment, going to the parent of currentDir and doing
 * nothing at the root; other modes serve AdvancedPickerFragment and act only while its revealView
 * is visible.
 */
package app.comic.model;

import android.view.View;
import android.app.Dialog;
import android.content.Context;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

import java.io.File;

import app.ui3.BaseDialogFragment;
import app.ui6.AdvancedPickerFragment;

public final class PickerBackDialog extends Dialog {
    public final int mode;
    public final BaseDialogFragment owner;

    public PickerBackDialog(BaseDialogFragment owner, Context context, int theme, int mode) {
        super(context, theme);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        int mode = this.mode;
        super.onBackPressed();
        switch (mode) {
            case 0:
                FilePickerFragment picker = (FilePickerFragment) this.owner;
                File file = picker.currentDir;
                // A null folder or a folder with no parent, such as "/", ends handling here.
                if (file != null && file.getParentFile() != null) {
                    picker.navigateTo(picker.currentDir.getParentFile());
                    break;
                }
                return;
            default:
                AdvancedPickerFragment fragment = (AdvancedPickerFragment) this.owner;
                // When revealView isn't visible, the back press gets only the default Dialog
                // handling.
                if (fragment.revealView.getVisibility() == View.VISIBLE) {
                    AdvancedFilePickerBrowser browser = fragment.picker;
                    // Close the browser once it can no longer go up a level
                    if (browser != null && !browser.navigateToParent()) {
                        fragment.closeBrowser();
                        return;
                    }
                }
                break;
        }
    }
}
