/*
 * DataSetObserver that forwards adapter change and invalidation events to one target, chosen by
 * the integer `type`: 0 a ViewPager, 1 a TabLayout, 2 a CursorHolder, any other value a PopupList.
 * The pager and tab kinds call the same method for both events. The cursor kind records data
 * validity before notifying. The popup kind re-shows a visible popup on change and dismisses it on
 * invalidation.
 */
package app.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.widget.PopupList;

import app.cursor.CursorHolder;

public final class ObserverAdapter extends DataSetObserver {
    public final int type;
    public final Object target;

    public ObserverAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (type) {
            default: {
                PopupList popup = (PopupList) target;
                // A popup that is not showing is left alone, so a data change never opens one.
                if (popup.popupWindow.isShowing()) {
                    popup.show();
                }

                return;
            }
            case 0: {
                ((ViewPager) this.target).f();
                break;
            }
            case 1: {
                ((TabLayout) this.target).e();
                break;
            }
            // The valid flag is set before notifying, so listeners already see the new state.
            case 2: {
                ((CursorHolder) this.target).dataValid = true;
                ((CursorHolder) this.target).notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final void onInvalidated() {
        // Each branch mirrors `onChanged`, except that the popup is dismissed and the cursor
        // holder is marked invalid.
        switch (type) {
            default: {
                ((PopupList) target).dismiss();
                break;
            }
            case 0: {
                final ViewPager pager = (ViewPager) this.target;
                pager.f();
                break;
            }
            case 1: {
                final TabLayout layout = (TabLayout) this.target;
                layout.e();
                break;
            }
            case 2: {
                ((CursorHolder) this.target).dataValid = false;
                ((CursorHolder) this.target).notifyDataSetInvalidated();
                break;
            }
        }
    }
}
