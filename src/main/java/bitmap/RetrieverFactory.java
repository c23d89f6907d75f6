package bitmap;

import android.media.MediaMetadataRetriever;

/**
 * Makes the retrievers video frames are read with.
 */
public final class RetrieverFactory {
    public MediaMetadataRetriever build() {
        return new MediaMetadataRetriever();
    }
}
