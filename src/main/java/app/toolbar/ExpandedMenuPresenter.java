package app.toolbar;

import androidx.appcompat.widget.Toolbar;

import app.menu.ToolbarMenuItem;

/** The toolbar's expanded action view, seen from outside: currentItem is null when none is expanded. */
public class ExpandedMenuPresenter {
    public final ToolbarMenuItem currentItem;

    public ExpandedMenuPresenter(Toolbar toolbar) {
        this.currentItem = toolbar.hasExpandedActionView() ? new ToolbarMenuItem(toolbar) : null;
    }
}
