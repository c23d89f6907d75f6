package br.com.telbetix.leitor_manga;

import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import offline.OfflineEntry;

/* Adds up the size of the offline cache folders and of the offline entry files, then shows it on the UI thread. */
public final class SettingsCacheSizeCalculator extends Thread {
    public final Preference preference;
    public final SettingsActivity.CacheSettingsFragment settings;

    public SettingsCacheSizeCalculator(SettingsActivity.CacheSettingsFragment fragment, Preference pref) {
        this.settings = fragment;
        this.preference = pref;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        ArrayList<String> offlineCacheDirs = Utils.getOfflineCacheDirs();
        // One set is shared by the folder pass and the entry pass, so a path already in it is not
        // counted again.
        HashSet hashSet = new HashSet();
        Iterator<String> it = offlineCacheDirs.iterator();
        // This is a byte total. For example, folders summing 3000 plus one uncounted 500-byte
        // entry file give 3500.
        long total = 0;
        while (it.hasNext()) {
            total += this.settings.sumFileSizes(it.next(), hashSet);
        }
        ArrayList<OfflineEntry> offlineEntries = (ArrayList<OfflineEntry>) KuroReaderApp.getInstance().comicLibrary.getOfflineFiles();
        Iterator<OfflineEntry> it2 = offlineEntries.iterator();
        while (it2.hasNext()) {
            OfflineEntry e = it2.next();
            // Files already counted inside a cache folder are skipped
            if (!hashSet.contains(e.localPath) && new File(e.localPath).isFile()) {
                // Missing paths and non-files add nothing, and a path listed by two entries counts
                // once.
                total += new File(e.localPath).length();
                hashSet.add(e.localPath);
            }
        }
        // A null getActivity() skips the post, and the sum is dropped.
        if (this.settings.getActivity() != null) {
            this.settings.getActivity().runOnUiThread(new SettingsCacheSizeSummaryPoster(this, total));
        }
        // The posted task holds only the total, so clearing the list here does not change what is
        // shown.
        offlineEntries.clear();
    }
}
