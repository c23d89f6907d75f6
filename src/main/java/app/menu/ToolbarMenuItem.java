package app.menu;

import androidx.appcompat.widget.Toolbar;

/** The expanded item of a toolbar; collapsing it closes the toolbar's action view. */
public class ToolbarMenuItem {
    private final Toolbar toolbar;

    public ToolbarMenuItem(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public boolean collapseActionView() {
        toolbar.collapseActionView();
        return true;
    }
}
