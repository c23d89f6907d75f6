package app.dranevik;

import menu.MenuBuilder;

/**
 * A window panel's id and the menu it shows.
 */
public final class MenuTab {
    public int id;
    public MenuBuilder menu;
}
