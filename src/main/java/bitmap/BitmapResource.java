package bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import resource.DecodedResource;

/**
 * Glide's BitmapResource as a DecodedResource: a decoded bitmap that goes back to its pool when
 * recycled.
 */
public class BitmapResource extends com.bumptech.glide.load.resource.bitmap.BitmapResource implements DecodedResource<Bitmap> {

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        super(bitmap, bitmapPool);
    }
}
