package app.common;

import android.view.ViewTreeObserver;

import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * Waits for the host's decor view to be drawn once, then adds the dialog's blurred backdrop and
 * fades it in (what onAttach does directly when the decor is already shown).
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final BaseDialogFragment target;

    public PreDrawListener(int kind, BaseDialogFragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        BaseDialogFragment fragment = this.target;
        fragment.decorView.getViewTreeObserver().removeOnPreDrawListener(this);
        fragment.addBackdrop();
        if (fragment.backdrop != null) {
            fragment.backdrop.setAlpha(0.0F);
            Utils.fadeView(fragment.backdrop, 1.0F, (Runnable) null);
        }
        return true;
    }
}
