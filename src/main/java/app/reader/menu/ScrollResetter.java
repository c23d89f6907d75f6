package app.reader.menu;

import androidx.dynamicanimation.animation.DynamicAnimation;

import br.com.telbetix.leitor_manga.reader.menu_overlay.QuickMenuLayout;

public final class ScrollResetter implements DynamicAnimation.OnAnimationEndListener {
    public final int kind;
    public final QuickMenuLayout menu;

    public ScrollResetter(QuickMenuLayout quickMenuLayout, int i) {
        this.kind = i;
        this.menu = quickMenuLayout;
    }

    /**
     * Runs when a spring of the menu's panels ends. Both branches do the same thing: the menu's
     * scroll state is set back to 0 whatever kind was given.
     */
    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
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
