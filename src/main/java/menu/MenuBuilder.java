package menu;

import android.content.Context;

/**
 * An AppCompat menu (androidx MenuBuilder); getRootMenu gives the top menu of a submenu chain.
 */
public class MenuBuilder extends androidx.appcompat.view.menu.MenuBuilder {
    public MenuBuilder(Context context) {
        super(context);
    }

    @Override
    public MenuBuilder getRootMenu() {
        return (MenuBuilder) super.getRootMenu();
    }
}
