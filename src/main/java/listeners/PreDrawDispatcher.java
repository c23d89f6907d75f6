package listeners;

import android.view.ViewTreeObserver;

import app.pager.DispatchRunnable;
import app.reader.menu.ReaderMenuDialog;

/**
 * Kind 2, target a ReaderMenuDialog whose window was not drawn yet when it attached: on the first
 * frame it stops listening and posts the blurred backdrop (DispatchRunnable kind 6).
 */
public final class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    public PreDrawDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreDraw() {
        ReaderMenuDialog dialog = (ReaderMenuDialog) this.target;
        dialog.decorView.getViewTreeObserver().removeOnPreDrawListener(this);
        dialog.decorView.post(new DispatchRunnable(6, this));
        return true;
    }
}
