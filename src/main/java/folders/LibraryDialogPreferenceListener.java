/*
 * Opens one of three full-screen dialogs when a library preference row is clicked, choosing by the
 * kind fixed at construction; each branch builds a new fragment, gives it the same style and shows
 * it untagged on the activity's fragment manager.
 */
package folders;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.ui6.ExcludedComicsDialog;
import app.ui6.FilePickerFragment;
import br.com.telbetix.leitor_manga.views.preferences.MiniStatusBarPreference;

/**
 * Click on a library settings row that opens its dialog; kind picks it. 1: the excluded comics
 * (ComicBlacklistPreference), 2: the library folders picker (LibraryFolderPreference), 3: the mini
 * status bar settings (MiniStatusBarPreference). The context is the settings activity.
 */
public final class LibraryDialogPreferenceListener implements Preference.OnPreferenceClickListener {
    public final Context context;
    public final int kind;

    public LibraryDialogPreferenceListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The cast needs the context to be a FragmentActivity; any other context throws
        // ClassCastException on click.
        FragmentActivity activity = (FragmentActivity) this.context;
        switch (kind) {
            case 1: {
                ExcludedComicsDialog dialog = new ExcludedComicsDialog();
                // The style is set before show2 so it applies when the dialog is created; style 2
                // is DialogFragment.STYLE_NO_FRAME.
                dialog.setStyle(2, 2132017479);
                dialog.show2(activity.getSupportFragmentManager(), null);
                return true;
            }
            case 2: {
                FilePickerFragment picker = new FilePickerFragment();
                picker.setStyle(2, 2132017479);
                picker.show2(activity.getSupportFragmentManager(), null);
                return true;
            }
            // Kind 3 and every other value, including 0, land here and open the mini status bar
            // dialog.
            default: {
                MiniStatusBarPreference.MiniStatusBarDialog dialog = new MiniStatusBarPreference.MiniStatusBarDialog();
                dialog.setStyle(2, 2132017479);
                dialog.show2(activity.getSupportFragmentManager(), null);
                // Returning true marks the click as handled.
                return true;
            }
        }
    }
}
