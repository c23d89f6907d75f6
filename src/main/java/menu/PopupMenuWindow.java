package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A cascading popup: the menus it shows (PopupItem) and the handler its submenu hovers post on.
 */
public final class PopupMenuWindow {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList items = new ArrayList();
    /**
     * Set while a menu closes to open a submenu, so the close skips its animation.
     */
    public boolean closeImmediately;
}
