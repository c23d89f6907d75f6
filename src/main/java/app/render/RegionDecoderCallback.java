/*
 * Receives a region decoder for tiled page display, or a failure signal.
 */
package app.render;

import android.graphics.BitmapRegionDecoder;

public interface RegionDecoderCallback {

    void onDecoderReady(BitmapRegionDecoder bitmapRegionDecoder);

    void onFailed();

}
