/*
 * Comparator whose constructor mode picks both the element type and the rule. Modes 0 to 2 compare
 * FileEntry names, modes 3, 4 and any unlisted mode compare ComicGroup names, and mode 5 orders
 * PageState by selectedIndex.
 */
package app.ui2;

import app.bookmark.PageState;
import app.comic.ComicGroup;
import app.comic.FileEntry;
import app.download2.NaturalOrderComparator;

public final class ComicComparator extends NaturalOrderComparator {

    public final int mode;

    public ComicComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o, Object o1) {
        // The mode must match the element type of the list being sorted, or the casts throw
        // ClassCastException.
        switch (this.mode) {
            case 0: {
                FileEntry file = (FileEntry) o;
                FileEntry file1 = (FileEntry) o1;
                return compareNatural(file.name, file1.name);
            }
            case 1: {
                FileEntry file2 = (FileEntry) o;
                FileEntry file3 = (FileEntry) o1;
                return compareNatural(file2.name, file3.name);
            }
            case 2: {
                FileEntry file4 = (FileEntry) o;
                FileEntry file5 = (FileEntry) o1;
                return compareVersions(file4.name, file5.name);
            }
            case 3: {
                ComicGroup folder1 = (ComicGroup) o;
                ComicGroup folder2 = (ComicGroup) o1;
                // Null groups sort after every non-null one, e.g. [null, A] becomes [A, null], and
                // two nulls compare equal.
                return folder1 == null && folder2 == null ? 0 : folder1 == null ? 1 : (folder2 == null ? -1 : compareVersions(folder1.name, folder2.name));
            }
            case 4: {
                ComicGroup folder3 = (ComicGroup) o;
                ComicGroup folder4 = (ComicGroup) o1;
                return folder3 == null && folder4 == null ? 0 : folder3 == null ? 1 : (folder4 == null ? -1 : compareVersions(folder3.name, folder4.name));
            }
            case 5: {
                PageState state1 = (PageState) o;
                PageState state2 = (PageState) o1;
                // Ascending selectedIndex, using explicit comparisons rather than subtraction.
                return state1.selectedIndex < state2.selectedIndex ? -1 : (state1.selectedIndex == state2.selectedIndex ? 0 : 1);
            }
            default:
                // Unlike modes 3 and 4, this path has no null check, so a null group throws.
                return compareVersions(((ComicGroup) o).name, ((ComicGroup) o1).name);
        }
    }
}
