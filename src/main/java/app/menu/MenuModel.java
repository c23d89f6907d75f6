package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * An AppCompat menu (MenuBuilder) as the menu callbacks receive it.
 */
public class MenuModel extends MenuBuilder {
    public MenuModel(Context context) {
        super(context);
    }
}
