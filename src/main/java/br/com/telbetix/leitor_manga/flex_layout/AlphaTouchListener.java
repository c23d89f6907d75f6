/*
 * Gives touch feedback by dimming the touched view's grandparent ViewGroup to 0.3 alpha on press
 * and restoring 1.0 on release or cancel. Returning true consumes every event, so the view's own
 * touch handling never runs.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class AlphaTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ViewGroup) view.getParent().getParent()).setAlpha(0.3f);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            ((ViewGroup) view.getParent().getParent()).setAlpha(1.0f);
        }
        return true;
    }
}
