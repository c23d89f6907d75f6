package app.dispatch;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.app.SharedElementCallback;

import app.download.UiTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of several small jobs, picked by the constructor:
 * <ul>
 * <li>kind 0: the shared-element callback of the cover transition. Subclasses fill the map in
 * {@link #onMapSharedElements(Map)} and may move their list into place in
 * {@link #onSharedElementsReady()} before the arrived elements are used.</li>
 * <li>kind 4: a tile source of a TileDrawable. Subclasses decode in requestTile/cancelTile and hand
 * a decoded tile to {@link #onTileLoaded(Bitmap, int, int)}, which passes it to the holder.</li>
 * <li>kind 10: a job run off the UI thread by app.ui6.TaskRunnable (execute, then onError on
 * failure, then onFinished), with the dialog that shows its progress.</li>
 * <li>the Bitmap constructor: samples the colour of the bitmap's edges on a worker thread (the
 * most frequent one) and reports it to {@link #onResult(int)}.</li>
 * </ul>
 */
public class BackgroundTask extends SharedElementCallback {

    /** Receives the tiles a tile source decodes. */
    public interface TileListener {
        void onTileLoaded(Bitmap bitmap, int tileRow, int sampleSize);
    }

    public static final ExecutorService SAMPLER_EXECUTOR = Executors.newSingleThreadExecutor();

    public final int kind;

    /** kind 4: whoever shows the tiles (a TileListener). */
    public Object holder;

    /** kind 10: the progress dialog, dismissed when the job ends. */
    public Object dialog;

    /** Bitmap role: edge colour -> number of samples. */
    public final SparseIntArray counts;

    public BackgroundTask(int kind) {
        this.kind = kind;
        this.counts = null;
    }

    public BackgroundTask(Bitmap src) {
        this.kind = 1;
        this.counts = new SparseIntArray();
        SAMPLER_EXECUTOR.execute(new UiTask(this, 4, src));
    }

    // ---- kind 0: shared elements

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        onMapSharedElements(sharedElements);
    }

    @Override
    public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements,
            OnSharedElementsReadyListener listener) {
        onSharedElementsReady();
        super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
    }

    /** Puts the views of the transition into the map, by transition name. */
    public void onMapSharedElements(Map map) {
    }

    /** Runs before the arrived shared elements are used. */
    public void onSharedElementsReady() {
    }

    // ---- kind 4: tiles

    public void requestTile(int tileRow, int sampleSize, Rect bounds) {
    }

    public void cancelTile(int tileRow, int sampleSize) {
    }

    public void onTileLoaded(Bitmap bitmap, int tileRow, int sampleSize) {
        Object listener = this.holder;
        if (listener instanceof TileListener) {
            ((TileListener) listener).onTileLoaded(bitmap, tileRow, sampleSize);
        }
    }

    // ---- kind 10: background job

    public void execute() {
    }

    public void onError(Exception e) {
    }

    public void onSuccess() {
    }

    /**
     * Called after execute, also when it threw. Both endings close the dialog the same way, so
     * this reports the end to onSuccess.
     */
    public void onFinished() {
        onSuccess();
    }

    // ---- Bitmap role: edge colour

    public final void countPixel(int color) {
        counts.put(color, counts.get(color) + 1);
    }

    public final void setResult(int color) {
        onResult(color);
    }

    public void onResult(int color) {
    }
}
