/*
 * Sends synthetic MotionEvents straight to OverScrollBounceHelper.onTouch on an empty horizontal
 * RecyclerView. The list cannot scroll either way, so every drag overscrolls. The listener records
 * each (state, offset) report, and the tests read the last one. Offsets are a third of the
 * finger's travel: a move from 0 to 30 gives 10.
 */
package app.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The readers' overscroll: a list that cannot scroll further follows the finger at a third of its
 * speed, reports the state and offset, and springs back on release.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreOverScrollBounceHelperTest {
    private RecyclerView list;
    private OverScrollBounceHelper helper;
    /**
     * Filled by the listener set up in setUp. setUp runs before each test on a new instance, so
     * the list starts empty each time.
     */
    private final List<float[]> reports = new ArrayList<>();

    @Before
    public void setUp() {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        helper = OverScrollBounceHelper.setUpOverScroll(list, OverScrollBounceHelper.ORIENTATION_HORIZONTAL);
        // The int state is stored as a float next to the offset, so one array holds both.
        helper.listener = (state, offset) -> reports.add(new float[]{state, offset});
    }

    private boolean touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event sits at y 0, with down time and event time both now; only the action and x
        // change.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 0f, 0);
        boolean handled = helper.onTouch(list, event);
        // The event goes back to MotionEvent's pool once the helper has handled it.
        event.recycle();
        return handled;
    }

    @Test
    public void pullingPastTheStartMovesAThirdAndReportsState1() {
        touch(MotionEvent.ACTION_DOWN, 0f);
        // A 30-pixel drag right: 30 / 3 = 10 for the translation and the reported offset, and the
        // reported state is 1.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 30f));
        assertEquals(OverScrollBounceHelper.STATE_DRAG_START_SIDE, helper.state);
        assertEquals(10f, list.getTranslationX(), 0.001f);
        float[] last = reports.get(reports.size() - 1);
        assertEquals(1f, last[0], 0f);
        assertEquals(10f, last[1], 0.001f);
    }

    @Test
    public void pullingPastTheEndGivesANegativeOffset() {
        touch(MotionEvent.ACTION_DOWN, 100f);
        // 40 − 100 = −60 from the down point, a third of which is −20.
        touch(MotionEvent.ACTION_MOVE, 40f);
        assertEquals(OverScrollBounceHelper.STATE_DRAG_END_SIDE, helper.state);
        assertEquals(-20f, helper.offset, 0.001f);
    }

    @Test
    public void releaseReportsTheOffsetWhileSpringingBack() {
        touch(MotionEvent.ACTION_DOWN, 0f);
        touch(MotionEvent.ACTION_MOVE, 330f);
        // Release is consumed. The last report has state 3 and the offset held at release, 330 / 3
        // = 110, reported while the list springs back.
        assertTrue(touch(MotionEvent.ACTION_UP, 330f));
        assertEquals(OverScrollBounceHelper.STATE_BOUNCE_BACK, helper.state);
        float[] released = reports.get(reports.size() - 1);
        assertEquals(3f, released[0], 0f);
        assertEquals(110f, released[1], 0.001f);
    }

    @Test
    public void movingBackToTheEdgeEndsTheDrag() {
        touch(MotionEvent.ACTION_DOWN, 0f);
        touch(MotionEvent.ACTION_MOVE, 30f);
        // The move back returns false, so the event is not consumed; the helper goes idle and the
        // translation returns to 0.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 10f));
        assertEquals(OverScrollBounceHelper.STATE_IDLE, helper.state);
        assertEquals(0f, list.getTranslationX(), 0.001f);
    }
}
