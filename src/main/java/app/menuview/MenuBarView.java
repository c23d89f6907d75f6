package app.menuview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.ActionMenuView;

import app.menu.MenuBuilderCallback;

/**
 * An ActionMenuView whose menu callback and item listener are kept where its menu-callback
 * forwarder (PageFetcher) can read them; ActionMenuView keeps its own ones private.
 */
public class MenuBarView extends ActionMenuView {
    public MenuBuilderCallback menuCallback;
    public MenuItemClickListener itemClickListener;

    public MenuBarView(Context context) {
        super(context);
    }

    public MenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
        this.itemClickListener = listener == null || listener instanceof MenuItemClickListener
                ? (MenuItemClickListener) listener : listener::onMenuItemClick;
    }
}
