/*
 * Pushes one int into the library fragment's UI, with mode choosing the target. Mode 0 writes the
 * count_items label, mode 1 the label_selected_counter_fav counter, and any other mode scrolls the
 * list to that position.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;

public final class CountLabelUpdater implements Runnable {
    public final int mode;
    public final LibraryFlexFragment host;
    public final int value;

    public CountLabelUpdater(LibraryFlexFragment f, int val, int mode) {
        this.mode = mode;
        this.host = f;
        this.value = val;
    }

    @Override
    public final void run() {
        int val = this.value;
        LibraryFlexFragment h = this.host;
        // Mode 0 uses rootView when set and falls back to getView, writing nothing when both are
        // null.
        if (mode == 0) {
            View ct = h.rootView;
            if (ct != null) {
                ((TextView) ct.findViewById(R.id.count_items)).setText(val);
            } else {
                View ll = h.getView();
                if (ll != null) {
                    ((TextView) ll.findViewById(R.id.count_items)).setText(val);
                }
            }
        } else if (mode == 1) {
            View ll = h.getContentContainer();
            if (ll != null) {
                TextView tv = (TextView) ll.findViewById(R.id.label_selected_counter_fav);
                if (tv != null) {
                    // The counter is visible only for values above zero. For zero or less it is
                    // hidden and its text left unchanged; otherwise it gets the messages_selected
                    // plural chosen by val.
                    tv.setVisibility(val > 0 ? View.VISIBLE : View.GONE);
                    if (val > 0) {
                        Resources res = h.findHostActivity().getResources();
                        String str = String.valueOf(val);
                        String qty = res.getQuantityString(R.plurals.messages_selected, val, str);
                        tv.setText(qty);
                    }
                }
            }
        } else if (mode == 2) {
            // Mode 2 and every other mode both scroll the list's layout manager to position val.
            h.recyclerView.getLayoutManager().scrollToPosition(val);
        } else {
            h.recyclerView.getLayoutManager().scrollToPosition(val);
        }
    }
}
