package app.sort;

import java.util.Comparator;

import app.comic.model.FileHeader;

/**
 * Orders the folder rows of the folder pickers. Mode 2 (the one the pickers use) compares the
 * file names without regard to case; any other mode compares the paths.
 */
public final class FileComparator implements Comparator {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        FileHeader a = (FileHeader) first;
        FileHeader b = (FileHeader) second;
        if (mode == 2) {
            return a.filename.compareToIgnoreCase(b.filename);
        }
        return a.path.compareTo(b.path);
    }
}
