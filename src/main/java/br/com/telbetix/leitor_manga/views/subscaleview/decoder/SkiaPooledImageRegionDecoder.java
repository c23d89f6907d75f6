package br.com.telbetix.leitor_manga.views.subscaleview.decoder;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A pool of region decoders over one image: app.ui.BackgroundTask opcode 6 grows it in the
 * background, one initialise() at a time, while the count, memory, CPU and low-memory limits allow.
 * pool.second maps each decoder to whether it is in use; bytesPerDecoder is the native memory one
 * decoder is estimated to take.
 */
public final class SkiaPooledImageRegionDecoder {
    public Pair<Object, ConcurrentHashMap<BitmapRegionDecoder, Boolean>> pool =
            new Pair<>(new Object(), new ConcurrentHashMap<>());
    public final Context context;
    public final Uri uri;
    public long bytesPerDecoder;

    public SkiaPooledImageRegionDecoder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static void log(String message) {
        Log.d("SkiaPooledImageRegionDecoder", message);
    }

    /** Opens one more decoder over the image and adds it to the pool, free. */
    public final void initialise() throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            pool.second.put(decoder, false);
        }
    }
}
