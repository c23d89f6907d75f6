/*
 * Bundles what a CachedDrawable needs so that more drawables can be made from one cached image:
 * the media key, raw bytes, cache, decoded bitmap, loader, target size and owning holder. Both
 * newDrawable methods pass this same state to a new CachedDrawable, so every copy shares these
 * fields.
 */
package app.drawable.state;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import bitmaps.BitmapCache;
import encoder.Transformation;
import media.MediaHeader;

public final class CachedDrawableState extends Drawable.ConstantState {

    public final MediaHeader key;
    public final byte[] data;
    public final BitmapCache decoder;
    public final Bitmap bitmap;
    public final Context context;
    public final Transformation loader;
    public final int width;
    public final int height;
    public final TaggedHolder owner;

    public CachedDrawableState(
            MediaHeader key,
            byte[] data,
            Context context,
            Transformation loader,
            int width,
            int height,
            TaggedHolder owner,
            BitmapCache decoder,
            Bitmap bitmap
                   ) {
        this.key = key;
        this.data = data;

        this.decoder = decoder;
        this.bitmap = bitmap;
        // Stores the application context instead of the caller's, so this state does not keep an
        // activity reachable once it is shared by several drawables.
        this.context = context.getApplicationContext();
        this.loader = loader;
        this.width = width;
        this.height = height;

        this.owner = owner;
    }

    @Override
    public final Drawable newDrawable() {
        return new CachedDrawable(this);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        return new CachedDrawable(this);
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

}
