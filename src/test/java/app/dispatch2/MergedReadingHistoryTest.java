/*
 * Uses ResourceHolder as the reader's page history. first holds the pages in order, second the
 * current page, and third the listener, whose calls are logged as strings so their order can be
 * compared. record and push add pages, and selectPrevious and selectNext move the current page,
 * returning it or null at an end. The tests expect a recorded page equal in its first value to the
 * current page to be ignored, and expect recording after going back to cut off the newer pages.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.model.PageHistoryListener;
import app.model.TimestampedId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reader's page history: BookLoadTask installs {@code new ResourceHolder(5)} with a PageHistoryListener in its third
 * slot, page changes record each page, the back/forward buttons walk it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MergedReadingHistoryTest {

    /**
     * Each call is logged under the button it drives: onToggled as "next" and onEnabledChanged as
     * "previous", each with its argument, and onReset as "reset".
     */
    static final class Events implements PageHistoryListener {
        final List<String> log = new ArrayList<>();

        @Override
        public void onToggled(boolean dualPanelLayVisible) {
            log.add("next:" + dualPanelLayVisible);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            log.add("previous:" + enabled);
        }

        @Override
        public void onReset() {
            log.add("reset");
        }
    }

    private static ResourceHolder newHistory(Events events) {
        ResourceHolder history = new ResourceHolder(5);
        // The listener goes straight into the third slot, where the history reports its changes.
        history.third = events;
        return history;
    }

    @Test
    public void recordingAfterGoingBackDropsTheNewerPages() {
        Events events = new Events();
        ResourceHolder history = newHistory(events);
        TimestampedId a = new TimestampedId(1, 1);
        TimestampedId b = new TimestampedId(2, 2);
        TimestampedId c = new TimestampedId(3, 3);
        TimestampedId d = new TimestampedId(4, 4);
        history.record(a);
        // b is added with push rather than record, yet the expected log still has a reset for each
        // of b and c.
        history.push(b);
        history.record(c);
        // Going back from c makes b current, with c still stored ahead of it.
        assertSame(b, history.selectPrevious());

        // Recording d while b is current drops c, so the pages become a, b, d and d is current.
        history.record(d);

        ArrayList pages = (ArrayList) history.first;
        assertEquals(3, pages.size());
        assertSame(a, pages.get(0));
        assertSame(b, pages.get(1));
        assertSame(d, pages.get(2));
        assertSame(d, history.second);
        // The first page sets the history without a reset; every later new page resets.
        assertEquals(List.of("reset", "reset", "previous:true", "reset"), events.log);
    }

    @Test
    public void recordingTheCurrentPageChangesNothing() {
        Events events = new Events();
        ResourceHolder history = newHistory(events);
        TimestampedId a = new TimestampedId(1, 1);
        history.record(a);
        // This page's first value matches a's, so the test expects it to count as the current
        // page: no new entry, same current page, and no notification.
        history.record(new TimestampedId(1, 5));

        assertEquals(1, ((ArrayList) history.first).size());
        assertSame(a, history.second);
        assertEquals(List.of(), events.log);
    }

    @Test
    public void walkingStopsAtBothEnds() {
        Events events = new Events();
        ResourceHolder history = newHistory(events);
        TimestampedId a = new TimestampedId(1, 1);
        TimestampedId b = new TimestampedId(2, 2);
        TimestampedId c = new TimestampedId(3, 3);
        history.record(a);
        history.record(b);
        history.record(c);
        // At the newest page nothing lies ahead, so selectNext gives null and logs nothing.
        assertNull(history.selectNext());

        // Back to b logs previous:true and back to a logs previous:false. A further back at a
        // gives null with no log entry, and forward to b logs next:true.
        assertSame(b, history.selectPrevious());
        assertSame(a, history.selectPrevious());
        assertNull(history.selectPrevious());
        assertSame(b, history.selectNext());
        // From the middle of three pages, forward reaches the last one and reports no further page.
        assertSame(c, history.selectNext());
        // Both nulls at the ends add nothing, so the log holds the two resets from b and c
        // followed by the four walk entries.
        assertEquals(List.of("reset", "reset", "previous:true", "previous:false", "next:true", "next:false"),
                events.log);
    }
}
