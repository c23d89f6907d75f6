package scanner;

import android.net.Uri;

import app.comic.model.FileHeader;

import java.io.File;
import java.util.Locale;

/**
 * Builds the FileHeader of a file on local storage (provider 0), the same fields the other
 * providers fill from their listings.
 */
public final class ScannedFileFactory {

    private ScannedFileFactory() {
    }

    /**
     * The extension is the text after the last dot, lower-cased with Locale.ROOT ("Vol.01.CBZ"
     * gives "cbz"); folders and names without a dot keep a null extension.
     */
    public static FileHeader fromFile(File file) {
        FileHeader header = new FileHeader();
        header.provider = 0;
        header.filename = file.getName();
        header.size = file.length();
        header.isFolder = file.isDirectory();
        header.isHidden = header.filename.startsWith(".");
        header.isReadable = file.canRead();
        header.isSelectable = file.canWrite();
        header.dateInt = file.lastModified();
        header.path = file.getAbsolutePath();
        header.uri = Uri.fromFile(file);
        if (!header.isFolder && header.filename.lastIndexOf(".") != -1) {
            header.extension = header.filename.substring(header.filename.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        } else {
            header.extension = null;
        }
        return header;
    }

    /** Id of the work a spec describes (the processor's key for its runner). */
    public static app.dispatch2.WorkId idOf(androidx.work.impl.model.WorkSpec spec) {
        return new app.dispatch2.WorkId(spec.id);
    }
}
