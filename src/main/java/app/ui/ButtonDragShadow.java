package app.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The drag "shadow" shown while a button is being dragged: the button's
 * {@link #drawable} drawn at the size of the view, touched at its centre.
 * Mode 0 is used by {@code SplitViewerSetupActivity}, any other mode by
 * {@code ViewerSetupActivity}; both behave the same.
 */
public final class ButtonDragShadow extends View.DragShadowBuilder
{
    private static final int MODE_LAYOUT = 0;
    /**
     * Both modes take identical paths. The mode is only stored and switched on.
     */
    private static final int MODE_LIST   = 1;

    public final int mode;

    /**
     * Must be set before the drag starts, since both callbacks dereference it without a check.
     */
    public Drawable drawable;

    public ButtonDragShadow(View v, int mode)
    {
        super(v);
        this.mode = mode;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch)
    {
        switch(mode)
        {
            case MODE_LAYOUT:
            {
                int w = getView().getWidth();
                int h = getView().getHeight();
                // The bounds match the view, so the drawable fills the shadow. A 96x96 button
                // gives a 96x96 shadow touched at (48, 48).
                drawable.setBounds(0, 0, w, h);
                size.set(w, h);
                touch.set(w / 2, h / 2);
                break;
            }
            case MODE_LIST:
            default:
            {
                int w = getView().getWidth();
                int h = getView().getHeight();
                drawable.setBounds(0, 0, w, h);
                size.set(w, h);
                touch.set(w / 2, h / 2);
                break;
            }
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas)
    {
        switch(mode)
        {
            case MODE_LAYOUT:
                drawable.draw(canvas);
                break;
            case MODE_LIST:
            default:
                drawable.draw(canvas);
                break;
        }
    }
}
