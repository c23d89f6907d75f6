package imagepool;

import android.graphics.Bitmap;

import app.drawable.state.TaggedHolder;

/**
 * A reusable image decode slot: the input being decoded, its header and current block, the output
 * buffer and the bitmap drawn into. provider says where the slot came from and holds the bitmap
 * pool that takes the bitmap back when the slot is released.
 */
public final class PooledImage {
    public final Provider provider;
    public Object input;
    public Object header;
    public Object block;
    public Object output;
    public Bitmap bitmap;

    public PooledImage(TaggedHolder source) {
        this.provider = new Provider(source);
    }

    /** The source of a slot and the pool of its bitmaps (a bitmapcache.BitmapCache, or null). */
    public static final class Provider {
        public final TaggedHolder source;
        public Object pool;

        public Provider(TaggedHolder source) {
            this.source = source;
        }
    }
}
