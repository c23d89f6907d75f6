package app.menuview;

import androidx.appcompat.widget.ActionMenuView;

/**
 * Told when an item of an action menu view is clicked (ActionMenuView.OnMenuItemClickListener).
 */
public interface MenuItemClickListener extends ActionMenuView.OnMenuItemClickListener {
}
