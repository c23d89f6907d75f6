package app.dispatch2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.reader.PageAdapter;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import touch.TapZone;

/**
 * Touch listener on a flex reader page image (kind 27): the page view handles its own zoom and pan, so
 * the touch is passed on (onTouch returns false). A single tap is read here too: the page is split into
 * a 3x3 grid, as the webtoon view splits itself, and the zone goes to TaggedHandler.handleToggle with
 * the reader's zone listener (ActionCallback kind 28), which shows the bars or runs the zone's action.
 */
public class SwitchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final PageAdapter adapter;
    public GestureDetector detector;

    public SwitchTouchListener(int kind, PageAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A point on a one-third line falls into the centre column or row.
                    int column = e.getX() < view.getWidth() / 3f ? 0 : e.getX() > view.getWidth() * 2 / 3f ? 2 : 1;
                    int row = e.getY() < view.getHeight() / 3f ? 0 : e.getY() > view.getHeight() * 2 / 3f ? 2 : 1;
                    ReaderFragment reader = (ReaderFragment) adapter.fragment;
                    new TaggedHandler(kind, reader.webtoonView.displayZoneListener).handleToggle(TapZone.fromIndex(row * 3 + column));
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        return false;
    }
}
