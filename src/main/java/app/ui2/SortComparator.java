/*
 * Orders three kinds of objects picked by kind, with target supplying what each kind needs. Kind 0
 * sorts bookmarks by volume or update time, using the sort settings read from a
 * BookmarkListAdapter at each comparison. Kind 1 sorts SortItems by their key's position in a
 * SortOrder map. Any other kind sorts MaterialButtons by checked state, then pressed state, then
 * child index in a toggle group.
 */
package app.ui2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import entries.SortItem;
import app.model.ReadPosition;
import ordering.SortOrder;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object target;

    public SortComparator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object item1, Object item2) {
        switch (kind) {
            case 0: {
                ReadPosition bookmark1 = (ReadPosition) item1;
                ReadPosition bookmark2 = (ReadPosition) item2;
                // Nulls sort last: two nulls are equal, a null first item gives 1 and a null
                // second item gives -1.
                if (bookmark1 == null && bookmark2 == null) {
                    return 0;
                }
                if (bookmark1 != null) {
                    if (bookmark2 == null) {
                        return -1;
                    }
                    BookmarkListAdapter adapter = (BookmarkListAdapter) target;
                    switch (adapter.sortMode) {
                        case 0: {
                            // In descending order a higher volume comes first. For example,
                            // volumes 5 and 3 give -1, so 5 leads. Equal values give 0. Any other
                            // case that does not return -1, including an unknown sortMode, falls
                            // through to 1.
                            if (bookmark1.volume == bookmark2.volume) return 0;
                            if (bookmark1.volume > bookmark2.volume ? adapter.sortDescending : !adapter.sortDescending) return -1;
                            break;
                        }
                        // Same rule on updatedAt: with sortDescending false, times 100 and 200
                        // give -1, so the older one leads.
                        case 1: {
                            if (bookmark1.updatedAt == bookmark2.updatedAt) return 0;
                            if (bookmark1.updatedAt > bookmark2.updatedAt ? adapter.sortDescending : !adapter.sortDescending) return -1;
                            break;
                        }
                    }
                }
                return 1;
            }
            case 1: {
                SortItem sortItem1 = (SortItem) item1;
                SortItem sortItem2 = (SortItem) item2;
                SortOrder sortOrder = (SortOrder) target;
                // A key absent from the map counts as position 0, tying with the item stored at 0.
                Integer position1 = (Integer) sortOrder.positions.get(sortItem1.getKey());
                Integer position2 = (Integer) sortOrder.positions.get(sortItem2.getKey());
                if (position1 == null) {
                    position1 = 0;
                }
                if (position2 == null) {
                    position2 = 0;
                }
                return Integer.compare(position1, position2);
            }
            default: {
                MaterialButton button1 = (MaterialButton) item1;
                MaterialButton button2 = (MaterialButton) item2;
                // Boolean order puts false before true, so unchecked buttons sort ahead of checked
                // ones: checked against unchecked gives 1.
                int compareResult = Boolean.valueOf(button1.isChecked()).compareTo(Boolean.valueOf(button2.isChecked()));
                if (compareResult == 0) {
                    compareResult = Boolean.valueOf(button1.isPressed()).compareTo(Boolean.valueOf(button2.isPressed()));
                    if (compareResult == 0) {
                        MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) target;
                        // The child index breaks the last tie, keeping otherwise equal buttons in
                        // layout order.
                        compareResult = Integer.valueOf(toggleGroup.indexOfChild(button1)).compareTo(toggleGroup.indexOfChild(button2));
                    }
                }
                return compareResult;
            }
        }
    }
}
