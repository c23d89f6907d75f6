/*
 * Handles clicks on the files settings page. Mode 0 launches PermissionManagerActivity through the
 * foreground activity's lifecycle helper and passes the result to RestartOnResultListener,
 * together with the minimal_mode value read before the launch. Mode 1 and any other mode show an
 * OptionDialogFragment for file formats or thumbnail formats.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;
import app.preference.PreferenceClickListener;

import app.download2.ForegroundActivityTracker;
import app.ui3.BaseActivity;
import app.ui6.OptionDialogFragment;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

/**
 * Preference click listeners for SettingsNavigationActivity.FilesSettingsFragment.
 */
public final class FileFormatListener implements PreferenceClickListener {
    public final SettingsNavigationActivity.FilesSettingsFragment owner;
    public final int mode;

    public FileFormatListener(SettingsNavigationActivity.FilesSettingsFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: // permission manager
                SettingsNavigationActivity.FilesSettingsFragment filesFragment = owner;
                // Read before launching, so the result listener gets the value as it stood before
                // the permission screen ran; true is the default when unset.
                final boolean oldMode = KuroReaderApp.getInstance().settings.getBoolean("minimal_mode", true);
                Intent intent = new Intent(filesFragment.getActivity(), PermissionManagerActivity.class);
                intent.putExtra("back_action", true);
                // The launch goes through whichever activity the tracker reports in the
                // foreground, which must be a BaseActivity for the cast to hold.
                BaseActivity currentActivity = (BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity();
                currentActivity.lifecycleHelper.launch(intent, new RestartOnResultListener(filesFragment, oldMode, 1));
                return false;
            case 1: // file formats
                androidx.fragment.app.Fragment formatsFragment = owner;
                OptionDialogFragment formatsDialog = new OptionDialogFragment();
                // The dialog's mode field is 0 here and 1 in the thumbnail branch; the two dialogs
                // share a class and differ only by mode and fragment tag.
                formatsDialog.mode = 0;
                formatsDialog.setStyle(2, R.style.AppTheme);
                formatsDialog.show(formatsFragment.requireActivity().getSupportFragmentManager(), "file_manager_formats");
                return true;
            default: // thumb formats
                androidx.fragment.app.Fragment thumbFragment = owner;
                OptionDialogFragment thumbDialog = new OptionDialogFragment();
                thumbDialog.mode = 1;
                thumbDialog.setStyle(2, R.style.AppTheme);
                thumbDialog.show(thumbFragment.requireActivity().getSupportFragmentManager(), "file_manager_thumb_formats");
                return true;
        }
    }
}
