package app.reader.buttons;

/**
 * What an ActionButton declares about itself (ActionButton.getConfig()).
 */
public final class ActionOptions {
    /** Unique number of the action (300...); the button's tag and the key of "reader_buttons_position". */
    public int id;
    /** Bar the button sits in when no saved position names it: 3 first bar, 2 second, 1 third. */
    public int kind;
    public int iconRes;
    public int titleRes;
    /** Hidden when the open comic is not a library comic (needs its ComicBookData). */
    public boolean libraryOnly;
    /** A long click is registered (the action has a long-click job). */
    public boolean hasLongClick;
    /** The free build shows the "dialog_pro" InfoDialog instead of running the action. */
    public boolean isProFeature;
}
