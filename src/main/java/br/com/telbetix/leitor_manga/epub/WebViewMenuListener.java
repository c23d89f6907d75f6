package br.com.telbetix.leitor_manga.epub;

import android.view.MenuItem;

/**
 * Context menu of the EPUB WebView (save/view image, save/share link). The menu items carry their
 * actions' ids; nothing more is done with them here.
 */
public final class WebViewMenuListener implements MenuItem.OnMenuItemClickListener {

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
