/*
 * Robolectric tests of the byte-array pool EventBus. Arrays are requested with an ArrayKey built
 * from the pool's own KeyPool factory. The pool's value is a MultiModeHolder whose secondary map
 * holds one entry per distinct key and whose primary is the head of the entries' linked list.
 */
package event.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.dispatch2.MultiModeHolder;

import arraypool.ArrayKey;
import arraypool.LinkedEntry;

import java.util.HashMap;

import keys.KeyPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The byte-array pool ThumbnailPool builds with {@code new EventBus(arrayPoolSize)} and DecodeTask draws its read
 * buffers from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MergedArrayPoolTest {

    /**
     * Keys must come from the pool's factory so that a released key can return to that factory's
     * queue.
     */
    private static ArrayKey key(EventBus pool, int size) {
        ArrayKey key = new ArrayKey((KeyPool) pool.factory);
        key.size = size;
        key.type = byte[].class;
        return key;
    }

    @Test
    public void givesAByteArrayOfTheKeySize() {
        // The capacity is 4194304 bytes (4 MiB), well above the 64 KiB requested.
        EventBus pool = new EventBus(4194304);

        Object array = pool.acquireArray(key(pool, 65536));

        assertEquals(65536, ((byte[]) array).length);
    }

    @Test
    public void aKnownKeyReusesItsEntryAndReleasesTheNewKey() {
        EventBus pool = new EventBus(4194304);
        KeyPool keys = (KeyPool) pool.factory;
        pool.acquireArray(key(pool, 1024));
        HashMap entries = (HashMap) ((MultiModeHolder) pool.value).secondary;
        assertEquals(1, entries.size());
        // On the first request the key is kept by the new entry, so nothing has been released to
        // the queue yet.
        assertEquals(0, keys.queue.size());

        ArrayKey again = key(pool, 1024);
        // The second key has the same size and type, so the existing entry is found and this key
        // is no longer needed.
        pool.acquireArray(again);

        assertEquals(1, entries.size());
        assertEquals(1, keys.queue.size());
        // The queue holds exactly the duplicate key object, ready for reuse by the factory.
        assertSame(again, keys.queue.peek());
        // The entry used last sits just before the list head.
        LinkedEntry head = (LinkedEntry) ((MultiModeHolder) pool.value).primary;
        assertSame(entries.values().iterator().next(), head.prev);
    }
}
