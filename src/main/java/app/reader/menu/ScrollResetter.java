package app.reader.menu;

import br.com.telbetix.leitor_manga.reader.menu_overlay.QuickMenuLayout;

public final class ScrollResetter {
    public final int kind;
    public final QuickMenuLayout menu;

    public ScrollResetter(QuickMenuLayout quickMenuLayout, int i) {
        this.kind = i;
        this.menu = quickMenuLayout;
    }

    /**
     * Both branches do the same thing: the menu's scroll state is set back to 0 whatever kind was
     * given.
     */
    public final void resetScroll() {
        switch (this.kind) {
            case 0:
                QuickMenuLayout quickMenuLayout = this.menu;
                int i = QuickMenuLayout.defaultMode;
                quickMenuLayout.setScrollState(0);
                return;
            default:
                QuickMenuLayout quickMenuLayout2 = this.menu;
                int i2 = QuickMenuLayout.defaultMode;
                quickMenuLayout2.setScrollState(0);
                return;
        }
    }
}
