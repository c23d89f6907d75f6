/*
 * Writes the pages chosen on the contents screen into a new CBZ archive. execute sorts the
 * selected indices, picks a free file name in the target folder and copies each page's raw bytes
 * into numbered zip entries. The finished file is kept in result for onSuccess to report. On
 * failure the partial file is removed, and the error text reaches the same toast through onError.
 */
package app.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.comic.ComicReader;
import app.comic.model.FileHeader;
import app.download2.ReaderUtils;
import app.ui.ProgressDialogTask;
import app.ui6.FragmentScreen;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * Kind 1: the contents screen's "Generate CBZ" (SelectionClickListener 0). The selected pages of
 * screen.source, in page order, go into a new CBZ in the save-image folder ("save_image_path", as
 * SaveImageDialog keeps it; default Pictures/Kuro Reader on the primary volume), named after the
 * comic with " - pages" added (" - pages (2)" ... when taken). Entries are numbered 0001, 0002, ...
 * with the page's own extension. The result (the new file's path, or the error) is shown as a toast.
 */
public final class CbzExportTask extends ProgressDialogTask {
    public final int kind;
    public final FragmentScreen screen;
    /**
     * Set only after every entry has been written. It stays null when there is no source or no
     * selection, and onSuccess then shows nothing.
     */
    public File result;

    public CbzExportTask(int kind, FragmentScreen screen) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void execute() {
        ComicReader reader = screen.source;
        ArrayList<Integer> pages = new ArrayList<>();
        // With no contents fragment or adapter the list stays empty and nothing is exported.
        if (screen.contentFragment != null && screen.contentFragment.adapter != null) {
            for (Object page : screen.contentFragment.adapter.selected) {
                pages.add((Integer) page);
            }
        }
        // Sorting makes the archive follow page order, whatever order the pages were selected in.
        Collections.sort(pages);
        if (reader == null || pages.isEmpty()) {
            return;
        }
        File folder = targetFolder(screen.requireContext());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String name = Utils.getFileName(reader.filePath);
        if (name == null || name.isEmpty()) {
            name = "comic";
        }
        // The extension is cut only when the dot is not the first character: "book.cbz" gives
        // "book", while ".cbz" stays whole.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File file = new File(folder, name + " - pages.cbz");
        // Counts up from 2 until a free name is found, so existing files are never overwritten.
        for (int i = 2; file.exists(); i++) {
            file = new File(folder, name + " - pages (" + i + ").cbz");
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            int number = 1;
            for (int page : pages) {
                String entryName = ((ArchiveEntry) reader.imageEntries.get(page)).getName();
                // The extension is taken only from the last path segment. "ch1/001.jpg" gives
                // ".jpg", while "v1.0/page" has its dot before the slash and gets none.
                String extension = entryName.lastIndexOf('.') > entryName.lastIndexOf('/') ? entryName.substring(entryName.lastIndexOf('.')) : "";
                // Numbers follow the output order, not the page index: pages 4, 9 and 12 become
                // 0001, 0002 and 0003.
                zip.putNextEntry(new ZipEntry(String.format(Locale.US, "%04d", number++) + extension));
                zip.write(reader.getRawPage(page));
                zip.closeEntry();
            }
        } catch (Exception e) {
            // The half-written archive is deleted so no broken CBZ is left behind; the cause's
            // message is carried in the new exception.
            file.delete();
            throw new RuntimeException("Could not generate the CBZ: " + e.getMessage(), e);
        }
        result = file;
    }

    public static File targetFolder(Context context) {
        // A saved path goes through FileHeader.parse. Without one, the primary volume's id is used
        // as the root of the Pictures folder.
        String path = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("save_image_path", null);
        if (path != null) {
            return new File(FileHeader.parse(path).path);
        }
        return new File(ReaderUtils.getPrimaryVolume(context).id + "/" + Environment.DIRECTORY_PICTURES + "/Kuro Reader");
    }

    @Override
    public final void onError(Exception e) {
        show(e.getMessage());
    }

    @Override
    public final void onSuccess() {
        super.onSuccess();
        if (result != null) {
            show(result.getAbsolutePath());
        }
    }

    public final void show(String message) {
        Context context = screen.getContext();
        if (context != null) {
            // Posted to the main looper so show works from any thread; a screen with no context
            // shows nothing.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        }
    }
}
