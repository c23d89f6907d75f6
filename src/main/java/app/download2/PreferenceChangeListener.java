/*
 * One SharedPreferences listener class serves several owners: mode selects how target is cast and
 * what a change triggers. Mode 0 reruns the ReaderSettings dispatch on a new thread. Modes 1 and 2
 * rebuild settings screens for language and theme keys and raise a flag when certain stored values
 * differ. Mode 3 updates cloud auto-sync, modes 4 and 5 mirror a boolean into a preference's
 * checked state, and every other mode refreshes the library customization popup and the open
 * library fragments. target must have the type its mode expects, or the cast throws.
 */
package app.download2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import app.cloudsync.CloudSyncService;
import app.pager.DispatchRunnable;
import app.ui2.ComicListAdapter;
import app.ui2.ComicListAdapter5;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryCustomizationPopup;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;
import br.com.telbetix.leitor_manga.views.preferences.MiniStatusBarPreference;

import state.SettingsState;
import broadcast.BroadcastQueue;
import app.library.LibraryAction;

import java.util.List;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final Object target;
    public final int mode;

    public PreferenceChangeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (mode) {
            case 0:
                final ReaderSettings readerSettings = (ReaderSettings) target;
                // Passes readerSettings to DispatchRunnable with code 7 on a new thread, the same
                // call getInstance makes at creation, so each change repeats that work away from
                // the calling thread; SharedPreferences calls listeners on the main thread.
                new Thread(new DispatchRunnable(7, readerSettings)).start();
                break;
            case 1:
                final SettingsActivity settingsActivity = (SettingsActivity) target;
                // Language and theme keys only take effect once the activity is rebuilt, so it is
                // recreated and its result set to RESULT_OK.
                if (key.equals("language")||key.equals("theme_mode")||key.equals("interface_theme_color")||key.equals("theme_amoled_dark")) {
                    settingsActivity.recreate();
                    settingsActivity.setResult(Activity.RESULT_OK);
                }
                if (settingsActivity.preferenceKeys.contains(key)) {
                    String filesSmbBackend = settingsActivity.filesSmbBackend;
                    boolean forceNotchSpace = settingsActivity.forceNotchSpace;
                    boolean thumbnailEngineV2 = settingsActivity.thumbnailEngineV2;
                    boolean adaptiveLibraryFilename = settingsActivity.adaptiveLibraryFilename;
                    // Compares the values captured in the activity's fields with the stored ones,
                    // using the same defaults as elsewhere. Any mismatch sets backPressedOnce.
                    if ((!filesSmbBackend.equals(sharedPreferences.getString("files_smb_backend", "smbj")))||(forceNotchSpace != sharedPreferences.getBoolean("force_notch_space", false))||(thumbnailEngineV2 != sharedPreferences.getBoolean("thumbnail_engine_v2", true))||(adaptiveLibraryFilename != sharedPreferences.getBoolean( "adaptive_library_filename", true))) {
                        settingsActivity.backPressedOnce = true;
                    }
                }
                break;
            case 2:
                final SettingsNavigationActivity settingsNavigationActivity = (SettingsNavigationActivity) target;
                // SharedPreferences can report a null key, as clear() does on recent Android
                // versions, so this mode stops before calling equals.
                if (key == null) {
                    return;
                }
                if (key.equals("language")||key.equals("theme_mode")||key.equals("interface_theme_color")||key.equals("theme_amoled_dark")) {
                    settingsNavigationActivity.recreate();
                }

                // Only keys in restartPreferenceKeys are examined. The backend, notch, thumbnail
                // engine and filename checks run first, and sorting_order is checked only when
                // they all match; any difference sets loaded.
                if (settingsNavigationActivity.restartPreferenceKeys.contains(key)) {
                    SettingsState settingsSnapshot = settingsNavigationActivity.settings;
                    // the snapshot is compared against its own preferences
                    SharedPreferences snapshotPreferences = (SharedPreferences) settingsSnapshot.prefs;
                    boolean restartNeeded = (!settingsSnapshot.smbBackend.equals(snapshotPreferences.getString("files_smb_backend", "smbj")))||(settingsSnapshot.forceNotchSpace != snapshotPreferences.getBoolean("force_notch_space", false))||(settingsSnapshot.thumbnailEngineV2 != snapshotPreferences.getBoolean("thumbnail_engine_v2", true))||(settingsSnapshot.adaptiveLibraryFilename != snapshotPreferences.getBoolean("adaptive_library_filename", true));
                    if (!restartNeeded) {
                        restartNeeded = !settingsSnapshot.sortingOrder.equals(snapshotPreferences.getString("sorting_order", "0"));
                    }
                    if (restartNeeded) {
                        settingsNavigationActivity.loaded = true;
                    }
                }
                break;
            case 3:
                final CloudSyncService cloudSyncService = (CloudSyncService) target;
                // Either interval key reschedules sync. The autosync switch is read back from the
                // app settings with a default of true.
                if (key.equals("gd_sync_interval")||key.equals("gd_sync_interval_time")) {
                    cloudSyncService.rescheduleSync();
                }
                if (key.equals("gd_enabled_autosync")) {
                    cloudSyncService.autoSyncEnabled = KuroReaderApp.getInstance().settings.getBoolean("gd_enabled_autosync", true);
                }
                break;
            case 4:
                // Reacts only to this preference's own key and copies the stored boolean, default
                // false, into its checked state.
                if (key != null && key.equals(((FullscreenPreference) target).key)) {
                    ((FullscreenPreference) target).setChecked(sharedPreferences.getBoolean(((FullscreenPreference) target).key, false));
                }
                break;
            case 5:
                if (key != null && key.equals(((MiniStatusBarPreference) target).key)) {
                    ((MiniStatusBarPreference) target).setChecked(sharedPreferences.getBoolean(((MiniStatusBarPreference) target).key, false));
                }
                break;
            default:
                final LibraryCustomizationPopup libraryCustomizationPopup = (LibraryCustomizationPopup) target;
                String[] keys = libraryCustomizationPopup.preferenceKeys;
                int keyCount = keys.length;
                // A key found in the popup's own preferenceKeys ends handling at once, so nothing
                // below runs for it.
                for (int i = 0; i < keyCount; ++i)
                {
                    if (!keys[i].equals(key)) continue;
                    return;
                }
                if ("main_book_list_reverse_sorting".equals(key) || "categories_reverse_sorting".equals(key) || "single_files_as_unknown".equals(key)) {
                    // displayMode 2 refreshes in place: each open series-detail, grid or list
                    // fragment reloads its adapter settings and rebinds every item. Any other mode
                    // asks the library to rebuild its list through a broadcast.
                    if (libraryCustomizationPopup.displayMode == 2) {
                        for (Fragment fragment : libraryCustomizationPopup.host.getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof SeriesDetailFragment) {
                                ComicListAdapter5 adapter = ((SeriesDetailFragment) fragment).adapter;
                                adapter.actionState.loadSettings(false);
                                int itemCount = adapter.comics.size();
                                // A range change over every item with a null payload makes each
                                // row rebind with the reloaded settings.
                                adapter.notifyItemRangeChanged(0, itemCount, null);
                                continue;
                            }
                            if (fragment instanceof SeriesDetailFragment2) {
                                ComicListAdapter5 adapter = ((SeriesDetailFragment2) fragment).adapter;
                                adapter.actionState.loadSettings(false);
                                int itemCount = adapter.comics.size();
                                adapter.notifyItemRangeChanged(0, itemCount, null);
                                continue;
                            }
                            if (fragment instanceof ComicGridFragment) {
                                ComicListAdapter adapter = ((ComicGridFragment) fragment).adapter;
                                adapter.prefs.loadSettings(false);
                                adapter.notifyItemRangeChanged(0, adapter.items.size(), null);
                                continue;
                            }
                            if (!(fragment instanceof ComicListFragment)) continue;
                            ComicListAdapter adapter = ((ComicListFragment) fragment).adapter;
                            adapter.prefs.loadSettings(false);
                            adapter.notifyItemRangeChanged(0, adapter.items.size(), null);
                        }
                    } else {
                        // The broadcast carries LibraryAction.UPDATE_BOOK_LIST under the
                        // LibraryManagerService extra and is sent through BroadcastQueue.
                        Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                        intent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
                        BroadcastQueue.getInstance(libraryCustomizationPopup.host).sendBroadcast(intent);
                    }
                } else if ("main_book_list_show_continue".equals(key) || "categories_show_continue".equals(key)) {
                    // Continue-card toggles only affect LibraryFlexFragment instances, which
                    // redraw their continue card.
                    for (Fragment fragment : libraryCustomizationPopup.host.getSupportFragmentManager().getFragments()) {
                        if (!(fragment instanceof LibraryFlexFragment)) continue;
                        LibraryFlexFragment flexFragment = (LibraryFlexFragment) fragment;
                        flexFragment.updateContinueCard();
                    }
                } else {
                    // Other keys refresh a preview: displayMode 0 and 2 refresh the details
                    // preview, and 1 refreshes the book preview. Then onPreferenceChanged receives
                    // the key; any other displayMode returns before that.
                    int displayMode = libraryCustomizationPopup.displayMode;
                    if (displayMode != 0 && displayMode != 2) {
                        if (displayMode != 1) {
                            return;
                        }
                        libraryCustomizationPopup.updateBookPreview();
                    } else {
                        libraryCustomizationPopup.updateDetailsPreview();
                    }
                    libraryCustomizationPopup.onPreferenceChanged(key);
                }
                return;
        }
    }
}
