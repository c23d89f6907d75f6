/*
 * Measures the app's on-disk footprint and wires the clear-cache and clear-data buttons. It finds
 * the app's root folders by cutting each internal and external cache path just after the package
 * name, then adds up the length of every file beneath them, walking subfolders recursively. It
 * also collects the named cache and data subfolders that exist under each root and measures them.
 * packageName must be set before getAppDataDirs runs, which is why onCreate assigns it first.
 */
package br.com.telbetix.leitor_manga;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.DataManagementClickListener;
import app.ui3.BaseActivity;

import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DataManagementActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public String packageName;
    public final String[] cacheFolders = {"cache/", "code_cache/", "app_webview/"};
    public final String[] dataFolders = {"shared_prefs/", "files/", "databases/"};

    /**
     * A missing path gives 0; a file whose length throws adds nothing.
     */
    public final long getFolderSize(String path) {
        boolean exists = new File(path).exists();
        long size = 0L;
        if (exists) {
            for (File file : listFilesRecursive(new File(path))) {
                try {
                    size += file.length();
                } catch (Exception e) {
                    // unreadable files are not counted
                }
            }
        }
        return size;
    }

    // Root data folders of the app, derived from the internal and external cache folders
    public final ArrayList<File> getAppDataDirs() {
        ArrayList<File> dirs = new ArrayList<>();
        ArrayList<File> cacheDirs = new ArrayList<>();
        cacheDirs.add(getCacheDir());
        cacheDirs.addAll(Arrays.asList(getExternalCacheDirs()));
        for (File file : cacheDirs) {
            try {
                // indexOf finds the first occurrence. Keeping one character past the package name
                // keeps the separator, so ".../data/<package>/cache" becomes
                // ".../data/<package>/". A null packageName throws here and is caught, which gives
                // an empty list.
                int indexOf = file.getAbsolutePath().indexOf(packageName);
                if (indexOf != -1) {
                    dirs.add(new File(file.getAbsolutePath().substring(0, indexOf + packageName.length() + 1)));
                }
            } catch (Exception e) {
                // unavailable storage is skipped
            }
        }
        return dirs;
    }

    public final ArrayList<File> listFilesRecursive(File dir) {
        ArrayList<File> files = new ArrayList<>();
        try {
            // listFiles returns null for a non-folder or on an I/O error, so such a folder
            // contributes nothing. A failure partway through returns only the files gathered up to
            // that point.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    files.addAll(listFilesRecursive(file));
                }
            }
        } catch (Exception e) {
            // unreadable folders are skipped
        }
        return files;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_management);
        // Must come before the getAppDataDirs calls below, which search paths for this name.
        packageName = getPackageName();
        long totalSize = 0L;
        // Each call to getAppDataDirs rebuilds the root list from scratch; this method calls it
        // three times.
        for (File dir : getAppDataDirs()) {
            totalSize += getFolderSize(dir.getAbsolutePath());
        }
        ArrayList<File> cacheDirs = new ArrayList<>();
        for (File dir : getAppDataDirs()) {
            for (String folder : cacheFolders) {
                try {
                    // isDirectory drops folders that do not exist under a given root.
                    if (new File(dir, folder).isDirectory()) {
                        cacheDirs.add(new File(dir, folder));
                    }
                } catch (Exception e) {
                }
            }
        }
        for (File file : cacheDirs) {
            getFolderSize(file.getAbsolutePath());
        }
        ArrayList<File> dataDirs = new ArrayList<>();
        for (File dir : getAppDataDirs()) {
            for (String folder : dataFolders) {
                try {
                    if (new File(dir, folder).isDirectory()) {
                        dataDirs.add(new File(dir, folder));
                    }
                } catch (Exception e) {
                }
            }
        }
        for (File file : dataDirs) {
            getFolderSize(file.getAbsolutePath());
        }
        ((TextView) findViewById(R.id.total_size)).setText(Utils.formatFileSize(totalSize));
        // Both buttons share one listener class; 0 means clear cache and 1 means clear data.
        findViewById(R.id.clear_cache_button).setOnClickListener(new DataManagementClickListener(this, 0));
        findViewById(R.id.clear_data_button).setOnClickListener(new DataManagementClickListener(this, 1));
    }
}
