package app.common;

import android.view.ViewTreeObserver;

import app.ui2.ComicActionPopup;
import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * Waits for the host's decor view to be drawn once, then adds the blurred backdrop and fades it
 * in (what the owner does directly when the decor is already shown). Kind 3: a ComicActionPopup;
 * any other kind: a BaseDialogFragment.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    public PreDrawListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        if (kind == 3) {
            ComicActionPopup popup = (ComicActionPopup) this.target;
            popup.decorView.getViewTreeObserver().removeOnPreDrawListener(this);
            popup.showBlurOverlay();
            if (popup.blurOverlay != null) {
                popup.blurOverlay.setAlpha(0.0F);
                Utils.fadeView(popup.blurOverlay, 1.0F, (Runnable) null);
            }
            return true;
        }
        BaseDialogFragment fragment = (BaseDialogFragment) this.target;
        fragment.decorView.getViewTreeObserver().removeOnPreDrawListener(this);
        fragment.addBackdrop();
        if (fragment.backdrop != null) {
            fragment.backdrop.setAlpha(0.0F);
            Utils.fadeView(fragment.backdrop, 1.0F, (Runnable) null);
        }
        return true;
    }
}
