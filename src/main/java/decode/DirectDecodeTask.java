/*
 * Decodes a thumbnail source, either raw bytes or a comic reader page, in one full-size pass
 * through the inherited decodeBitmap, with only the pixel config chosen.
 */
package decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.comic.ComicReader;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/**
 * Decodes the whole image at full size in the requested config, without a bounds pass.
 */
public final class DirectDecodeTask extends app.imageloader.DecodeTask {

    public DirectDecodeTask(PoolThumbnailRequest request, byte[] data, int width, int height, Bitmap.Config config) {
        super(request, data, width, height, config);
    }

    public DirectDecodeTask(PoolThumbnailRequest request, ComicReader source, int width, int height, Bitmap.Config config) {
        super(request, source, width, height, config);
    }

    @Override
    public final Bitmap decodeImage() {
        // Fresh options keep inSampleSize at 1, so there is no bounds pass or downsampling, and
        // memory use grows with the source image size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = this.config;
        return decodeBitmap(options);
    }
}
