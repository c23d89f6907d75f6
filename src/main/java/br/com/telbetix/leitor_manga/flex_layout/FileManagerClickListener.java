/*
 * Routes clicks on the file manager screen to FileManagerFlexFragment, with the kind given at
 * construction choosing the action. Kind 0 jumps to a storage location chosen by the clicked
 * view's id. Kinds 1, 2 and the default set a list mode and reload, 3 and 5 only reload, and 4
 * goes up a level. Kind 6 flips the sort direction and rotates the sort icon, kind 7 opens the
 * view options popup over the button, and kind 8 shows or hides infoFragment.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import app.comic.model.FileHeader;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;

import java.io.File;
import java.util.ArrayList;

public final class FileManagerClickListener implements View.OnClickListener {
    public final int kind;
    public final FileManagerFlexFragment fragment;

    public FileManagerClickListener(FileManagerFlexFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FileManagerFlexFragment fragment = this.fragment;
        switch (kind) {
            case 0 -> {
                // Runs before the id check, so it happens even for ids that return early.
                fragment.resetStorageState();
                ArrayList storages = ReaderUtils.getStorageVolumes(fragment.requireActivity());
                int id = view.getId();
                String path;
                if (id == R.id.location_0_button) {
                    // Each location button reads the volume at its own index, so location_2_button
                    // needs at least three entries.
                    path = ((StorageEntry) storages.get(0)).id;
                } else if (id == R.id.location_1_button) {
                    path = ((StorageEntry) storages.get(1)).id;
                } else if (id == R.id.location_2_button) {
                    path = ((StorageEntry) storages.get(2)).id;
                } else if (id == R.id.locationManager_button) {
                    // The Downloads and Comics folders are built under the external storage root.
                    path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                } else if (id == R.id.locationCamera_button) {
                    path = new File(Environment.getExternalStorageDirectory(), "Comics").getAbsolutePath();
                } else {
                    // The settings button calls loadFolder with two nulls; any other id leaves the
                    // selection unchanged.
                    if (id == R.id.settings_button) {
                        fragment.loadFolder(null, null);
                    }
                    return;
                }
                // The chosen path becomes the file manager's selection against its local source.
                FileHeader selection = FileHeader.fromPath(path, true);
                fragment.fileManager.setSelection(selection, fragment.fileManager.findLocalSource());
            }
            case 1 -> {
                fragment.applyListMode(2);
                fragment.refreshFolder();
            }
            case 2 -> {
                fragment.applyListMode(3);
                fragment.refreshFolder();
            }
            case 3 -> fragment.refreshFolder();
            case 4 -> fragment.navigateUp();
            case 5 -> fragment.refreshFolder();
            case 6 -> {
                float percent;
                // Flips the stored reverse flag and turns the icon to match over 200 ms: 180
                // degrees when reversed, back to 0 when not.
                if (fragment.app.settings.isSortingReverse()) {
                    fragment.app.settings.setSortingReverse(false);
                    percent = 0f;
                } else {
                    fragment.app.settings.setSortingReverse(true);
                    percent = 180f;
                }
                int delay = 200;
                fragment.sortButton.getImage().animate().rotation(percent)
                        .setDuration(delay).start();
                fragment.updateSortLabel();
                fragment.refreshFolder();
            }
            case 7 -> {
                Activity activity = fragment.getActivity();
                if (activity != null && activity.getWindow() != null) {
                    FileViewOptionsPopup optionsPopup = new FileViewOptionsPopup(fragment, fragment.activity);
                    activity.getWindow().getDecorView();
                    int xOff = 0;
                    // Example: a 48 px button gives yOff -58, so the popup opens 10 px above the
                    // button's top instead of below it.
                    int yOff = -view.getMeasuredHeight() - 10;
                    optionsPopup.showAsDropDown(view, xOff, yOff);
                }
            }
            case 8 -> {
                // Does nothing until infoFragment exists. The check state comes from isHidden()
                // before toggling. "1" is stored with hide and "2" with show.
                if (fragment.infoFragment != null) {
                    fragment.longClickButton.setChecked(fragment.infoFragment.isHidden());
                    FragmentTransaction transaction;
                    if (!fragment.infoFragment.isHidden()) {
                        KuroReaderApp.getInstance().settings.setString("file_long_click", "1");
                        transaction = fragment.getChildFragmentManager().beginTransaction();
                        transaction.hide(fragment.infoFragment);
                    } else {
                        KuroReaderApp.getInstance().settings.setString("file_long_click", "2");
                        transaction = fragment.getChildFragmentManager().beginTransaction();
                        transaction.show(fragment.infoFragment);
                    }
                    // commit schedules the change; it takes effect when the child fragment manager
                    // runs its pending transactions.
                    transaction.commit();
                }
            }
            default -> {
                // Any kind not listed above uses list mode 1.
                fragment.applyListMode(1);
                fragment.refreshFolder();
            }
        }
    }
}
