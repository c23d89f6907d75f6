/*
 * Runnable that performs one small UI or work action chosen by kind, casting target and payload to
 * the types that kind expects. Kinds 0 and 5 set reader or viewer text, 2 stops work, 4 finds a
 * bitmap's dominant edge color, 6 sets up a reading-state spinner, 7 and 8 set an image, 10
 * restores a button and 11 shows the time. Kinds without a branch do nothing, and a target or
 * payload of the wrong type throws ClassCastException.
 */
package app.download;

import app.dispatch2.TaggedHandler;
import app.reader.menu.ImageTarget;
import app.sort.ReadingState;
import app.ui.BackgroundTask;
import app.ui2.MenuSpinnerAdapter;
import app.work.DelayedRunnableScheduler;

import androidx.work.impl.StartStopToken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ReadingFilterSelectionListener;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;


public final class UiTask
implements Runnable {
    /**
     * Receiver of the action; its type depends on kind.
     */
    public final Object target;
    public final int kind;
    /**
     * Argument of the action; its type depends on kind, and it may be null where the branch checks
     * for that.
     */
    public final Object payload;

    public UiTask(Object object, int mode, Object object2) {
        this.kind = mode;
        this.target = object;
        this.payload = object2;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                ((ModularReaderActivity)((TaggedHandler)target).target).tvDetail.setText((String)payload);
                return;
            }
            case 2: {
                ((DelayedRunnableScheduler)target).workLauncher.stopWork((StartStopToken)payload);
                return;
            }
            case 4: {
                app.dispatch.BackgroundTask sampler = (app.dispatch.BackgroundTask)target;
                System.currentTimeMillis();
                Bitmap bitmap = (Bitmap)payload;
                int dominantColor;
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Count the colors of 10-pixel bands along each edge and keep the most frequent one
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Sampling steps keep about 1000 positions per band: a width of 2500 gives
                    // step 2, so 1250 columns are counted in each row.
                    int stepX = Math.max(1, width / 1000);
                    int stepY = Math.max(1, height / 1000);
                    SparseIntArray counts = sampler.counts;
                    counts.clear();
                    // Bands are 10 pixels deep, so these reads need a bitmap at least 10 pixels
                    // wide and high.
                    int rowBandSize = width * 10;
                    int[] topPixels = new int[rowBandSize];
                    // Each band rechecks isRecycled, so a bitmap recycled partway skips its
                    // remaining bands and the vote uses only the bands already counted.
                    if (!bitmap.isRecycled()) {
                        // Stride width puts row r of the band at offset r * width.
                        bitmap.getPixels(topPixels, 0, width, 0, 0, width, 10);
                        for (int row = 0; row < 10; row++) {
                            int rowOff = row * width;
                            for (int col = 0; col < width; col += stepX) {
                                sampler.countPixel(topPixels[rowOff + col]);
                            }
                        }
                    }
                    int[] bottomPixels = new int[rowBandSize];
                    if (!bitmap.isRecycled()) {
                        bitmap.getPixels(bottomPixels, 0, width, 0, height - 10, width, 10);
                        for (int row = 0; row < 10; row++) {
                            int rowOff = row * width;
                            for (int col = 0; col < width; col += stepX) {
                                sampler.countPixel(bottomPixels[rowOff + col]);
                            }
                        }
                    }
                    int columnBandSize = height * 10;
                    int[] leftPixels = new int[columnBandSize];
                    if (!bitmap.isRecycled()) {
                        // Stride 10 puts pixel (row, col) of the column band at offset row * 10 +
                        // col. The 10 by 10 corners lie in both a row band and a column band, so
                        // they can be counted twice.
                        bitmap.getPixels(leftPixels, 0, 10, 0, 0, 10, height);
                        for (int row = 0; row < height; row += stepY) {
                            int rowOff = row * 10;
                            for (int col = 0; col < 10; col++) {
                                sampler.countPixel(leftPixels[rowOff + col]);
                            }
                        }
                    }
                    int[] rightPixels = new int[columnBandSize];
                    if (!bitmap.isRecycled()) {
                        bitmap.getPixels(rightPixels, 0, 10, width - 10, 0, 10, height);
                        for (int row = 0; row < height; row += stepY) {
                            int rowOff = row * 10;
                            for (int col = 0; col < 10; col++) {
                                sampler.countPixel(rightPixels[rowOff + col]);
                            }
                        }
                    }
                    // Only a strictly larger count replaces the winner, so ties keep the smallest
                    // color key, since SparseIntArray keeps keys in ascending order. No counts
                    // leaves 0.
                    int bestCount = 0;
                    dominantColor = 0;
                    for (int i = 0; i < counts.size(); i++) {
                        int color = counts.keyAt(i);
                        int count = counts.valueAt(i);
                        if (count > bestCount) {
                            dominantColor = color;
                            bestCount = count;
                        }
                    }
                } else {
                    dominantColor = 0;
                }
                sampler.setResult(dominantColor);
                return;
            }
            case 5: {
                ((ViewerActivity)((TaggedHandler)target).target).footerView.setText((String)payload);
                return;
            }
            case 6: {
                ComicDetailFragment fragment = (ComicDetailFragment)target;
                boolean bl = fragment.isReader;
                Spinner spinner = (Spinner)payload;
                // Default selection 3 holds when numPages equals max(savedPage, maxPage). With 20
                // pages, savedPage 5 and maxPage 5, selection is 2. With savedPage 0 or equal to
                // numPages, selection is 1.
                int selection = 3;
                if (bl && fragment.comicData != null) {
                    spinner.setAdapter(new MenuSpinnerAdapter(fragment.getContext(), ReadingState.values()));
                    ComicBookData comicData = fragment.comicData;
                    if (comicData.numPages != Math.max(comicData.savedPage, comicData.maxPage)) {
                        ComicBookData comicData2 = fragment.comicData;
                        int savedPage = comicData2.savedPage;
                        if (savedPage != comicData2.numPages && savedPage != 0) {
                            selection = 2;
                        } else {
                            if (comicData2.addDate != 0L) {
                                long age = System.currentTimeMillis() / 1000L - fragment.comicData.addDate;
                                int ageCompare = Long.compare(age, 604800L);
                            }
                            selection = 1;
                        }
                    }
                    // One-element array so the listener and this code share a flag that can change
                    // after creation; it starts true.
                    boolean[] firstSelection = new boolean[]{true};
                    spinner.setOnItemSelectedListener(new ReadingFilterSelectionListener(fragment, spinner, firstSelection));
                    // The listener is attached before the selection is set, so it sees this
                    // initial selection.
                    spinner.setSelection(selection);
                } else {
                    // Non-reader fragments or missing comic data leave the spinner disabled and
                    // without an adapter.
                    spinner.setEnabled(false);
                }
                return;
            }
            case 7: {
                ImageTarget imageTarget = (ImageTarget)target;
                Bitmap bitmap = (Bitmap)payload;
                // Null or recycled bitmaps are skipped, leaving the current image in place.
                if (bitmap != null && !bitmap.isRecycled()) {
                    ((ImageView)imageTarget.c).setImageBitmap(bitmap);
                }
                return;
            }
            case 8: {
                ((ImageView)((ImageTarget)target).c).setImageBitmap((Bitmap)payload);
                return;
            }
            case 10: {
                Button button = (Button)target;
                button.setText((String)payload);
                button.setEnabled(true);
                return;
            }
            case 11: {
                ((MiniStatusBarView)((BackgroundTask)target).obj).clockText.setText(DateFormat.getTimeInstance(3).format(((Calendar)payload).getTime()));
                return;
            }
            default: {
                // Kinds 1, 3, 9, 12, 13 and the default were roles of library classes (font
                // callback, listener fan-out, WorkManager's serial executor, a delayed post and a
                // fragment transition stamp) that no app code creates; the libraries run their own.
                return;
            }
        }
    }
}
