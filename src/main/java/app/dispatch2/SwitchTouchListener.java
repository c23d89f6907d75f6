package app.dispatch2;

import android.view.MotionEvent;
import android.view.View;

import app.reader.PageAdapter;

/**
 * Touch listener on a flex reader page image (kind 27): the page view handles its own zoom and pan, so
 * the touch is passed on untouched.
 */
public class SwitchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final PageAdapter adapter;

    public SwitchTouchListener(int kind, PageAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
