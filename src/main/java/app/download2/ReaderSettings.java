/*
 * Lazily created, process-wide holder of reader image options with fixed starting values: RGB_565
 * bitmaps, sample size 1, JPEG quality 90 and cache size 2. The first getInstance registers a
 * mode-0 preference listener and starts a DispatchRunnable with code 7 on a new thread, and the
 * listener repeats that start on every preference change.
 */
package app.download2;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.pager.DispatchRunnable;
import app.thumbnail.ThumbResolution;

import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class ReaderSettings {
    public static ReaderSettings instance;
    public PreferenceChangeListener listener;
    public ThumbResolution cache;
    public int cacheSize;
    public Bitmap.Config bitmapConfig;
    public int sampleSize;
    public int jpegQuality;
    public boolean pending;

    public static ReaderSettings getInstance() {
        ReaderSettings popup = instance;
        if (popup == null) {
            popup = new ReaderSettings();
            popup.cache = ThumbResolution.DEFAULT;
            popup.cacheSize = 2;
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha
            // channel.
            popup.bitmapConfig = Bitmap.Config.RGB_565;
            popup.sampleSize = 1;
            popup.jpegQuality = 90;
            popup.pending = false;
            // The listener is kept in a field because SharedPreferences holds listeners only
            // weakly; this reference keeps it registered, and finalize unregisters the same
            // object.
            popup.listener = new PreferenceChangeListener(0, popup);
            ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).registerOnSharedPreferenceChangeListener(popup.listener);
            new Thread(new DispatchRunnable(7, popup)).start();
            instance = popup;
        }
        return popup;
    }

    @Override
    public final void finalize() throws Throwable {
        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).unregisterOnSharedPreferenceChangeListener(listener);
        super.finalize();
    }
}
