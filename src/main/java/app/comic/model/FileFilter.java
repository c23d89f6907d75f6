/*
 * Decides which directory entries a listing shows. fromSettings builds a filter from the app
 * preferences and the provider's capabilities. accepts then tests each FileHeader by its hidden
 * flag, its folder flag and its extension, in that order.
 */
package app.comic.model;

import android.content.SharedPreferences;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

public final class FileFilter {
    public boolean showArchives = false;
    public boolean showImages = false;
    public boolean showArchiveImages = false;
    public boolean showFolders = false;
    public boolean showPdf = false;
    /**
     * A filter made with new has every show flag false except showHidden, so it rejects every
     * entry, folders included.
     */
    public boolean showHidden = true;

    public static FileFilter fromSettings(StorageProvider provider) {
        FileFilter filter = new FileFilter();
        KuroReaderApp kuroReaderApp = KuroReaderApp.getInstance();
        SharedPreferences settings = (SharedPreferences) kuroReaderApp.settings.preferences;
        filter.showArchives = settings.getBoolean("show_archive_files", true);
        filter.showImages = true;
        filter.showFolders = true;
        filter.showPdf = true;
        SharedPreferences settings0 = (SharedPreferences) KuroReaderApp.getInstance().settings.preferences;
        filter.showHidden = settings0.getBoolean("hidden_files", true);
        // Image files are offered as archives only when the preference allows it and the provider
        // lists SUPPORT_IMAGE_READ. A provider with no capability list leaves the flag false.
        if (provider != null && provider.getCapabilities() != null) {
            boolean selectImageArchives = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getBoolean("show_archive_images", true);
            filter.showArchiveImages = selectImageArchives && provider.getCapabilities().contains(ProviderCapability.SUPPORT_IMAGE_READ);
        }
        return filter;
    }

    public final boolean accepts(FileHeader fh) {
        if (!showHidden && fh.isHidden) return false;
        // Folders are decided here, so their extension is never checked.
        if (fh.isFolder) return showFolders;
        if (fh.extension == null) return false;
        if (showPdf && fh.extension.equalsIgnoreCase("pdf")) return true;
        if (showImages) {
            String[] extensions = Utils.COMIC_ARCHIVE_EXTENSIONS;
            // Only the first four entries of each extension array are tested.
            for (int i = 0; i < 4; i++) {
                if (fh.extension.equalsIgnoreCase(extensions[i])) return true;
            }
        }
        if (showArchives) {
            String[] extensions = Utils.ARCHIVE_EXTENSIONS;
            for (int i = 0; i < 4; i++) {
                if (fh.extension.equalsIgnoreCase(extensions[i])) return true;
            }
        }
        if (showArchiveImages) {
            for (String ext : Utils.getImageExtensions()) {
                if (fh.extension.equalsIgnoreCase(ext)) {
                    // Side effect: a matching image file is marked as an archive on the header
                    // passed in.
                    fh.isArchive = true;
                    return true;
                }
            }
        }
        return false;
    }
}
