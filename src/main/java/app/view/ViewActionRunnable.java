package app.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.download2.ReaderUtils;

/**
 * Runs one view action on the thread it is posted to. kind 0 shows the soft keyboard for view;
 * kinds 1 to 5 repeat a ReaderUtils animation call that was made off the main thread.
 */
public final class ViewActionRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewActionRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                return;
            case 1:
                ReaderUtils.collapseView(view);
                return;
            case 2:
                ReaderUtils.fadeOutAndHide(view);
                return;
            case 3:
                ReaderUtils.fadeOutIfVisible(view);
                return;
            case 4:
                ReaderUtils.collapseViewScaled(view);
                return;
            default:
                ReaderUtils.expandView(view);
                return;
        }
    }
}
