package decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.comic.ComicReader;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/**
 * Decodes a thumbnail from bytes, or from the reader's page, sampled down by a power of two while
 * both sides stay at least the requested size; PoolThumbnailRequest crops and scales the result.
 * Kind 1 (high-quality thumbnails) decodes at full size instead. Kinds 0, 2 and 3 sample alike.
 */
public final class DecodeTask extends app.imageloader.DecodeTask {
    public final int kind;

    public DecodeTask(PoolThumbnailRequest request, byte[] data, int width, int height, Bitmap.Config config, int kind) {
        super(request, data, width, height, config);
        this.kind = kind;
    }

    public DecodeTask(PoolThumbnailRequest request, ComicReader source, int width, int height, Bitmap.Config config, int kind) {
        super(request, source, width, height, config);
        this.kind = kind;
    }

    @Override
    public final Bitmap decodeImage() {
        // decodeBitmap drops the bytes after one pass, so they are put back for the real decode.
        byte[] bytes = this.data;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeBitmap(bounds);
        this.data = bytes;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = this.config;
        options.inTempStorage = obtainByteArray();
        int sampleSize = 1;
        if (this.kind != 1 && this.width > 0 && this.height > 0) {
            while (bounds.outWidth / (sampleSize * 2) >= this.width && bounds.outHeight / (sampleSize * 2) >= this.height) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        return decodeBitmap(options);
    }
}
