package app.download2;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Wires a library card's root view: it remembers where the card was last touched and forwards
 * clicks and long clicks, with that position, to the listener set after construction.
 */
public final class ComicSelectionView implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    public final View root;
    public ItemClickListener listener;
    public int touchX;
    public int touchY;

    @SuppressLint("ClickableViewAccessibility")
    public ComicSelectionView(View root) {
        this.root = root;
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        root.setOnTouchListener(this);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.touchX = (int) event.getX();
        this.touchY = (int) event.getY();
        return false;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onItemClick(view, this.touchX, this.touchY);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.listener != null) {
            this.listener.onItemLongClick(view, this.touchX, this.touchY);
        }
        return true;
    }
}
