package app.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The popup list a SimpleMenuPreference opens over its row: one line per entry, the selected one
 * checked; picking a line tells the listener its index and closes the popup.
 */
public final class MenuPopup implements AdapterView.OnItemClickListener {
    public final Context context;
    public final ListPopupWindow window;
    public CharSequence[] entries;
    public int selectedIndex = -1;
    /**
     * Set when the entries changed; the list is measured again on the next show (it is on every
     * show here, so this only records the request).
     */
    public boolean requestMeasure;
    public Listener listener;

    /**
     * Told the index of the entry picked.
     */
    public interface Listener {
        void onItemSelected(int which);
    }

    public MenuPopup(Context context, AttributeSet attrs, int styleRes) {
        this.context = context;
        this.window = new ListPopupWindow(context, attrs, 0, styleRes);
        this.window.setModal(true);
    }

    /**
     * Shows the list under anchor, as wide as container minus the horizontal offset x.
     */
    public final void show(View anchor, View container, int x) {
        window.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, entries));
        window.setAnchorView(anchor);
        window.setHorizontalOffset(x);
        window.setWidth(Math.max(container.getWidth() - x, anchor.getWidth() / 2));
        window.setOnItemClickListener(this);
        requestMeasure = false;
        window.show();
        ListView list = window.getListView();
        if (list != null && selectedIndex >= 0) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(selectedIndex, true);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        window.dismiss();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
