package br.com.telbetix.leitor_manga.flex_layout;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the drawer of the library appearance popup, so touches on the drawer do
 * not reach the views behind it.
 */
public final class BlockTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
