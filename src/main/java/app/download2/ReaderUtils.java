/*
 * Static helpers for the reader: color and alpha text math, XML attribute reading and writing,
 * view fade, collapse and expand animations, window-inset bookkeeping, white-border trimming and
 * two-page spread composition for bitmaps, storage-volume and document-URI path resolution, and
 * file signature checks. Each animation helper checks the calling thread and, when called off the
 * main thread, posts the work to the main looper. On the main thread it acts only when the view's
 * visibility is not already in the target state. getStorageVolumes feeds findVolumeForPath,
 * getPrimaryVolume, resolveTreeUriPath and resolveDocumentPath, which match URI parts against each
 * volume's mount path, primary flag and UUID. createPageStream calls trimWhiteBorders when the
 * settings ask for white borders to be removed.
 */
package app.download2;

import app.insets.InsetsCallback;

import app.view.ViewActionRunnable;

import cache.CacheEntry;

import mapping.GridTypeMapper;

import app.comic.ComicReader;
import app.download.ViewVisibilityListener;
import app.reader.ReaderUiTask;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.image.BitmapJniWrapper;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * All members are static, so the class is used without an instance.
 */
public abstract class ReaderUtils {

    // Default file signatures
    public static final int[] PDF_SIGNATURE = {0x25, 0x50, 0x44, 0x46, 0x2D};
    /**
     * Signature values are unsigned byte values from 0 to 255 kept as ints, so they compare
     * directly with InputStream.read() results in hasSignatureInBytes and hasSignatureInFile. The
     * two RAR tables share a prefix and differ from the seventh value on.
     */
    public static final int[] RAR4_SIGNATURE = {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00};
    public static final int[] RAR5_SIGNATURE = {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x01, 0x00};
    public static final int[] ZIP_SIGNATURE = {0x50, 0x4b};
    public static final int[] TAR_SIGNATURE = {0x75, 0x73, 0x74, 0x61, 0x72};
    public static final int[] SEVEN_ZIP_SIGNATURE = {0x37, 0x7A, 0xBC, 0xAF, 0x27, 0x1C};

    // Obfuscated Constants
    public static final byte[] CLASS_NAME_BYTES = {97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 110, 116, 101, 110, 116, 46, 112, 109, 46, 80, 97, 99, 107, 97, 103, 101, 77, 97, 110, 97, 103, 101, 114};
    /**
     * getDeviceFingerprint looks up methods reflectively by names kept as byte tables and turns
     * them into strings with new String(...) at the call.
     */
    public static final byte[] METHOD_NAME_BYTES = {103, 101, 116, 80, 97, 99, 107, 97, 103, 101, 77, 97, 110, 97, 103, 101, 114};
    public static final byte[] TARGET_METHOD_NAME_BYTES = {103, 101, 116, 73, 110, 115, 116, 97, 108, 108, 101, 114, 80, 97, 99, 107, 97, 103, 101, 78, 97, 109, 101};

    public static final TextViewStyler EMPTY_HOLDER = new TextViewStyler(0);

    /**
     * Replaces the top byte of color with alpha and keeps the RGB bits; for example,
     * withAlpha(0xFF336699, 128) gives 0x80336699. Values outside 0 to 255 throw instead of
     * spilling into other bits.
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /**
     * Attributes are written with an empty namespace, as in the other write helpers, and the value
     * is its decimal text.
     */
    public static void writeIntAttribute(XmlSerializer serializer, String attrName, int value) throws IOException {
        serializer.attribute("", attrName, String.valueOf(value));
    }

    public static void writeLongAttribute(XmlSerializer serializer, String attrName, long value) throws IOException {
        serializer.attribute("", attrName, String.valueOf(value));
    }

    /**
     * A null value writes no attribute at all, so getStringAttribute later reads an empty string
     * and returns null.
     */
    public static void writeStringAttribute(XmlSerializer serializer, String attrName, String value) throws IOException {
        if (value != null) {
            serializer.attribute("", attrName, value);
        }
    }

    public static void writeBooleanAttribute(XmlSerializer serializer, String attrName, boolean value) throws IOException {
        serializer.attribute("", attrName, value ? "true" : "false");
    }

    /**
     * Builds #AARRGGBB text from a color and a percentage. The first two hex digits of
     * Integer.toHexString are dropped, so an opaque 0xFF336699 leaves 336699, and a percent of 50
     * gives #7f336699. The percent is capped at 99 before use.
     */
    public static String toHexColorWithAlpha(int color, int transparencyPercent) {
        int i = Math.min(99, transparencyPercent);
        String string = "000000";
        try {
            // If the hex text is shorter than two characters (color 0 gives "0"), substring throws
            // and the default 000000 is kept. A two-digit text such as that of 0x1A leaves an
            // empty string, which returns #000000 below.
            String string2 = Integer.toHexString(color).toLowerCase().substring(2);
            string = string2;
        } catch (Exception unused) {
        }
        if (string.isEmpty() || i >= 100) {
            return "#" + Integer.toHexString(android.graphics.Color.BLACK).toUpperCase().substring(2);
        }
        StringBuilder sb = new StringBuilder();
        // A color whose hex text had fewer than eight digits leaves fewer than six RGB digits
        // here; for example, 0x112233 leaves 2233. In that case no # is added and only the debug
        // log notes it.
        if (string.trim().length() == 6) {
            sb.append("#");
        } else {
            Log.d("ColorTransparentUtils", "Color is already with transparency");
        }
        sb.append(percentToHexAlpha(i));
        sb.append(string);
        return sb.toString();
    }

    /**
     * Off the main thread the work is handed to the main looper through ViewActionRunnable with
     * code 2. On the main thread, alpha goes from 1 to 0 over 200 ms and ViewVisibilityListener
     * with code 1 handles the end. A view that is already GONE is left alone.
     */
    public static void fadeOutAndHide(final View view) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new ViewActionRunnable(view, 2));
        } else {
            if (view.getVisibility() == View.GONE) {
                return;
            }
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            objectAnimatorOfFloat.setDuration(200L);
            objectAnimatorOfFloat.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimatorOfFloat);
            animatorSet.addListener(new ViewVisibilityListener(view, 1));
            animatorSet.start();
        }
    }

    /** Fades a shown view out (it ends INVISIBLE, so fadeInView brings it back). */
    public static void fadeOutView(final View view) {
        fadeOutIfVisible(view);
    }

    /**
     * Uses the same 200 ms fade as fadeOutAndHide, but also returns early for an INVISIBLE view
     * and ends through ViewVisibilityListener code 2.
     */
    public static void fadeOutIfVisible(final View view) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new ViewActionRunnable(view, 3));
        } else {
            if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                return;
            }
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            objectAnimatorOfFloat.setDuration(200L);
            objectAnimatorOfFloat.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimatorOfFloat);
            animatorSet.addListener(new ViewVisibilityListener(view, 2));
            animatorSet.start();
        }
    }

    public static void fadeInView(final View view, final float targetAlpha) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Unlike the other helpers, this branch reposts a call to this same method, so the
            // visibility check runs again on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> ReaderUtils.fadeInView(view, targetAlpha));
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
            // Any view that is not VISIBLE is reset to alpha 0 first, so the 200 ms fade always
            // starts from transparent and climbs to targetAlpha; ViewVisibilityListener code 3
            // handles the end.
            view.setAlpha(0.0f);
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view, "alpha", 0.0f, targetAlpha);
            objectAnimatorOfFloat.setDuration(200L);
            objectAnimatorOfFloat.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimatorOfFloat);
            animatorSet.addListener(new ViewVisibilityListener(view, 3));
            animatorSet.start();
        }
    }

    /**
     * Records the view's original margins and paddings into the given holders, then installs an
     * InsetsCallback as its window-insets listener. A null view, or both holders null, does
     * nothing.
     */
    public static void applyViewState(View view, InsetsAdapter insetsAdapter, InsetsHelper insetsHelper) {
        if (view == null || (insetsAdapter == null && insetsHelper == null)) {
            return;
        }
        if (insetsAdapter != null) {
            insetsAdapter.view = view;
            // The layout params must be MarginLayoutParams whenever an adapter is given, or this
            // cast throws.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The first call stores the margins in the tag_margins tag. Later calls read them back
            // from the tag instead of from the current layout params, so every call starts from
            // the values seen first.
            int[] iArrA1 = (int[]) view.getTag(R.id.tag_margins);
            if (iArrA1 != null) {
                insetsAdapter.leftMargin = iArrA1[0];
                insetsAdapter.topMargin = iArrA1[1];
                insetsAdapter.rightMargin = iArrA1[2];
                insetsAdapter.bottomMargin = iArrA1[3];
            } else {
                iArrA1 = new int[4];
                view.setTag(R.id.tag_margins, iArrA1);
                iArrA1[0] = marginLayoutParams.leftMargin;
                insetsAdapter.leftMargin = iArrA1[0];
                iArrA1[1] = marginLayoutParams.topMargin;
                insetsAdapter.topMargin = iArrA1[1];
                iArrA1[2] = marginLayoutParams.rightMargin;
                insetsAdapter.rightMargin = iArrA1[2];
                iArrA1[3] = marginLayoutParams.bottomMargin;
                insetsAdapter.bottomMargin = iArrA1[3];
            }
        }
        if (insetsHelper != null) {
            ViewGroup.LayoutParams layoutParams = null;
            insetsHelper.view = view;
            // Paddings and layout width and height are cached the same way under tag_paddings, as
            // six ints in the order left, top, right, bottom, width, height.
            int[] iArr = (int[]) view.getTag(R.id.tag_paddings);
            if (iArr != null) {
                insetsHelper.paddingLeft = iArr[0];
                insetsHelper.paddingTop = iArr[1];
                insetsHelper.paddingRight = iArr[2];
                insetsHelper.paddingBottom = iArr[3];
                // On this cached path fixedWidth and fixedHeight are not recomputed and keep
                // whatever the helper already held.
                insetsHelper.width = iArr[4];
                insetsHelper.height = iArr[5];
            } else {
                insetsHelper.paddingLeft = view.getPaddingLeft();
                insetsHelper.paddingTop = view.getPaddingTop();
                insetsHelper.paddingRight = view.getPaddingRight();
                insetsHelper.paddingBottom = view.getPaddingBottom();
                layoutParams = view.getLayoutParams();
                insetsHelper.width = layoutParams.width;
                insetsHelper.height = layoutParams.height;
                ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                int i = layoutParams2.height;
                // A size is fixed unless it is wrap/match or a 0dp size constrained on both sides
                boolean fixedHeight = true;
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. Under a ConstraintLayout, a height
                // of 0 with both a top and a bottom constraint (-1 means unset) also counts as not
                // fixed. For example, height 0 with topToTop and bottomToBottom set gives false,
                // while height 0 with only a top constraint stays fixed.
                if (i == -2 || i == -1) {
                    fixedHeight = false;
                } else if (view.getParent() instanceof ConstraintLayout) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams2;
                    boolean topConstrained = params.topToTop != -1 || params.topToBottom != -1;
                    boolean bottomConstrained = params.bottomToBottom != -1 || params.bottomToTop != -1;
                    if (layoutParams2.height == 0 && topConstrained && bottomConstrained) {
                        fixedHeight = false;
                    }
                }
                insetsHelper.fixedHeight = fixedHeight;
                ViewGroup.LayoutParams layoutParams3 = view.getLayoutParams();
                int i2 = layoutParams3.width;
                boolean fixedWidth = true;
                // Width follows the same rule using the left and right constraint fields only;
                // start and end constraints are not looked at.
                if (i2 == -2 || i2 == -1) {
                    fixedWidth = false;
                } else if (view.getParent() instanceof ConstraintLayout) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams3;
                    boolean leftConstrained = params.leftToLeft != -1 || params.leftToRight != -1;
                    boolean rightConstrained = params.rightToRight != -1 || params.rightToLeft != -1;
                    if (layoutParams3.width == 0 && leftConstrained && rightConstrained) {
                        fixedWidth = false;
                    }
                }
                insetsHelper.fixedWidth = fixedWidth;
                int[] iArr2 = new int[6];
                iArr2[0] = insetsHelper.paddingLeft;
                iArr2[1] = insetsHelper.paddingTop;
                iArr2[2] = insetsHelper.paddingRight;
                iArr2[3] = insetsHelper.paddingBottom;
                iArr2[4] = layoutParams.width;
                iArr2[5] = layoutParams.height;
                view.setTag(R.id.tag_paddings, iArr2);
            }
        }
        // The listener is set after both holders are filled, and either holder may still be null
        // here.
        ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsCallback(insetsAdapter, 3, insetsHelper));
    }

    /**
     * Bounds value to [min, max]; when min is greater than max the result is always max.
     */
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static void collapseView(final View view) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new ViewActionRunnable(view, 1));
        } else {
            if (view.getVisibility() == View.GONE) {
                return;
            }
            // The starting value is the measured height from the last layout pass, so a view that
            // was never measured animates from 0 to 0.
            int measuredHeight = view.getMeasuredHeight();
            // The height property runs down to 0 over a fixed 180 ms. HeightAnimatorListener code
            // 3 handles each frame, and HideAnimatorListener receives the starting height with
            // code 0.
            ValueAnimator valueAnimatorOfInt = ObjectAnimator.ofInt(view, "height", measuredHeight, 0);
            valueAnimatorOfInt.addUpdateListener(new HeightAnimatorListener(view, 3));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimatorOfInt);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(180);
            animatorSet.addListener(new HideAnimatorListener(view, measuredHeight, 0));
            animatorSet.start();
        }
    }

    public static void collapseViewScaled(final View view) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new ViewActionRunnable(view, 4));
        } else {
            if (view.getVisibility() == View.GONE) {
                return;
            }
            int measuredHeight = view.getMeasuredHeight();
            ValueAnimator valueAnimatorOfInt = ObjectAnimator.ofInt(view, "height", measuredHeight, 0);
            valueAnimatorOfInt.addUpdateListener(new HeightAnimatorListener(view, 1));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimatorOfInt);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // Duration scales with size at one millisecond per dp of height; for example, 300 px
            // at density 2.0 gives 150 ms, and the cast drops any fraction.
            animatorSet.setDuration((int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density));
            animatorSet.addListener(new HideAnimatorListener(view, measuredHeight, 1));
            animatorSet.start();
        }
    }

    /**
     * Returns true when red, green and blue are all at or below the matching tolerance, ignoring
     * alpha. With {251, 251, 251}, 0xFF808080 gives true and 0xFFFCFCFC gives false because 252
     * exceeds 251. tolArray needs at least three entries.
     */
    public static boolean isNearWhite(final int[] tolArray, final int pixel) {
        final int r = (pixel & 0x00FF0000) >>> 16;
        final int g = (pixel & 0x0000FF00) >>> 8;
        final int b = pixel & 0x000000FF;
        if (r > tolArray[0]) {
            return false;
        }
        if (g > tolArray[1]) {
            return false;
        }
        return b <= tolArray[2];
    }

    /**
     * Maps a percentage to a two-digit hex alpha. The integer division runs before Math.round, so
     * fractions are dropped: 50 gives 12750/100 = 127 = 7f, 5 gives 12 = c padded to 0c, and 100
     * gives ff.
     */
    public static String percentToHexAlpha(int percent) {
        String string = Integer.toHexString(Math.round((percent * 255) / 100));
        StringBuilder sb = new StringBuilder();
        sb.append(string.length() < 2 ? "0" : "");
        sb.append(string);
        return sb.toString();
    }

    public static Bitmap trimWhiteBorders(Bitmap bitmapResult) {
        // On API 27 and later the native wrapper does the work; below that, the Java scan runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return BitmapJniWrapper.removeWhiteBorders(bitmapResult);
        }
        // Columns are scanned from the left and right, and rows from the top and bottom. Each edge
        // stops at the first line with more than ten pixels that isNearWhite accepts (all channels
        // at or below 251), and that line's index becomes the edge. An edge with no such line
        // stays 0.
        try {
            int width = bitmapResult.getWidth();
            int height = bitmapResult.getHeight();
            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;
            int[] tolerance = new int[]{251, 251, 251};
            int[] allPixels = new int[height];
            int[] rowPixels = new int[width];
            int tolerance1 = 10;
            for (int i = 0; i < width; i++) {
                // getPixels with stride 1 and width 1 copies a single column into allPixels.
                // Setting i to width ends the outer loop once a match is found.
                bitmapResult.getPixels(allPixels, 0, 1, i, 0, 1, height);
                for (int counter = 0, j = 0; j < height; j++) {
                    if (isNearWhite(tolerance, allPixels[j])) {
                        if (counter >= tolerance1) {
                            left = i;
                            i = width;
                            break;
                        } else {
                            counter++;
                        }
                    }
                }
            }
            for (int i = 0; i < width; i++) {
                int tempX = (width - i) - 1;
                bitmapResult.getPixels(allPixels, 0, 1, tempX, 0, 1, height);
                for (int counter = 0, j = 0; j < height; j++) {
                    if (isNearWhite(tolerance, allPixels[j])) {
                        if (counter >= tolerance1) {
                            right = tempX;
                            i = width;
                            break;
                        } else {
                            counter++;
                        }
                    }
                }
            }
            for (int i = 0; i < height; i++) {
                // Rows are read whole into rowPixels, and setting i to height ends the outer loop
                // after a match.
                bitmapResult.getPixels(rowPixels, 0, width, 0, i, width, 1);
                for (int counter = 0, j = 0; j < width; j++) {
                    if (isNearWhite(tolerance, rowPixels[j])) {
                        if (counter >= tolerance1) {
                            top = i;
                            i = height;
                            break;
                        } else {
                            counter++;
                        }
                    }
                }
            }
            for (int i = 0; i < height; i++) {
                int tempY = (height - i) - 1;
                bitmapResult.getPixels(rowPixels, 0, width, 0, tempY, width, 1);
                for (int counter = 0, j = 0; j < width; j++) {
                    if (isNearWhite(tolerance, rowPixels[j])) {
                        if (counter >= tolerance1) {
                            bottom = tempY;
                            i = height;
                            break;
                        } else {
                            counter++;
                        }
                    }
                }
            }
            // right and bottom are inclusive, hence the +1 when cropping: left 5 and right 94 in a
            // 100-pixel width crop 90 pixels starting at x 5.
            int nuSizeW = right - left;
            int nuSizeH = bottom - top;
            // A zero extent, or bounds covering the whole image, returns the input bitmap
            // untouched.
            if (nuSizeW == 0 || nuSizeH == 0) {
                return bitmapResult;
            }
            if (nuSizeW + 1 == width && nuSizeH + 1 == height) {
                return bitmapResult;
            }
            Bitmap bitmapResultCopy = Bitmap.createBitmap(bitmapResult, left, top, nuSizeW + 1, nuSizeH + 1);
            // The input is recycled once the crop exists, so callers must use only the returned
            // bitmap.
            bitmapResult.recycle();
            return bitmapResultCopy;
        } catch (OutOfMemoryError error) {
            throw error;
        } catch (Exception exception) {
            // Other exceptions are rethrown unchecked through sneakyThrow as a new Exception
            // carrying only the message, so the original type and stack trace are lost.
            throw sneakyThrow(new Exception(exception.getMessage()));
        }
    }

    public static void expandView(final View view) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new ViewActionRunnable(view, 5));
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
            // Measures with the parent's width as an exact spec (1073741824 is
            // MeasureSpec.EXACTLY) and an unbounded height (0 is UNSPECIFIED) to learn the full
            // height. The parent must be a View.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
            int measuredHeight = view.getMeasuredHeight();
            // Height is set to 1 before the view becomes visible, so it first appears at the
            // animation's starting height and not at full size.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimatorOfInt = ObjectAnimator.ofInt(view, "height", 1, measuredHeight);
            valueAnimatorOfInt.addUpdateListener(new HeightAnimatorListener(view, 2));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimatorOfInt);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // Duration is one millisecond per dp of height, as in collapseViewScaled;
            // ViewVisibilityListener code 4 handles the end.
            animatorSet.setDuration((int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density));
            animatorSet.addListener(new ViewVisibilityListener(view, 4));
            animatorSet.start();
        }
    }

    /**
     * Performs the same expansion as expandView but with a caller-given duration in milliseconds.
     * Off the main thread, ReaderUiTask with code 4 carries the duration and view to the main
     * looper.
     */
    public static void expandViewWithDuration(final View view, final int duration) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new ReaderUiTask(duration, 4, view));
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
            int[] iArr = {1, view.getMeasuredHeight()};
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimatorOfInt = ObjectAnimator.ofInt(view, "height", iArr);
            valueAnimatorOfInt.addUpdateListener(new HeightAnimatorListener(view, 0));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimatorOfInt);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(duration);
            animatorSet.addListener(new ViewVisibilityListener(view, 5));
            animatorSet.start();
        }
    }

    /**
     * Returns the first volume, in getStorageVolumes order, whose mount path (its id) is a prefix
     * of str, or null when none is. str must not be null.
     */
    public static StorageEntry findVolumeForPath(Context context, String str) {
        for (StorageEntry storageEntry : getStorageVolumes(context)) {
            if (str.startsWith(storageEntry.id)) {
                return storageEntry;
            }
        }
        return null;
    }

    public static String getDeviceFingerprint(Context context) {
        // The seed is twelve digits, each one a Build field's length mod 10 in the order shown;
        // for example, a BOARD of length 7 and a BRAND of length 13 start it with 73.
        StringBuilder builder = GridTypeMapper.newBuilder("" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10);
        String strMD5 = null;
        try {
            // The class and method names come from the byte tables above. A no-argument method is
            // looked up on the context's own class and invoked on the context. The named method of
            // the loaded class is then called on that result with this package name.
            Class<?> cls = Class.forName(new String(CLASS_NAME_BYTES));
            Method method = context.getClass().getMethod(new String(METHOD_NAME_BYTES));
            String str = (String) cls.getMethod(new String(TARGET_METHOD_NAME_BYTES), String.class).invoke(method.invoke(context), context.getPackageName());
            // A null result is replaced with a fixed fallback text, so Utils.MD5 always receives
            // input.
            if (str == null) {
                str = new String(new byte[]{73, 78, 86, 65, 76, 73, 68});
            }
            strMD5 = Utils.MD5(str);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return builder.append(strMD5).toString();
    }

    public static ByteArrayInputStream createPageStream(int index, ComicReader pdfReader) throws Exception {
        byte[] arrayToWrite = new byte[0];
        // Only double-page readers compose anything; otherwise the stream is empty.
        if (pdfReader.doublePage) {
            // The ltr_comic preference decides page order: when it is true, the spread's second
            // page is drawn on the left.
            boolean sortLtrComicBooks = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getBoolean("ltr_comic", false);
            final CacheEntry spreadIndex = (CacheEntry) pdfReader.spreads.get(index);
            // A spread whose two indices are equal is a single page, and its raw bytes are
            // returned without decoding.
            if (Objects.equals(spreadIndex.first, spreadIndex.second)) {
                return new ByteArrayInputStream(pdfReader.getRawPage((Integer) spreadIndex.first));
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final byte[] image1Arr = pdfReader.getRawPage(sortLtrComicBooks ? (Integer) spreadIndex.second : (Integer) spreadIndex.first);
            // An empty page, or one that fails to decode, yields an empty stream instead of an
            // exception.
            if (image1Arr.length == 0) {
                return new ByteArrayInputStream(arrayToWrite);
            }
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(image1Arr, 0, image1Arr.length, options);
            if (bitmap1 == null) {
                return new ByteArrayInputStream(arrayToWrite);
            }
            final boolean removeWhite = KuroReaderApp.getInstance().settings.shouldRemoveWhiteBorders();
            Bitmap bitmap1Copy = removeWhite ? trimWhiteBorders(bitmap1) : bitmap1;
            int currentWidth = bitmap1Copy.getWidth();
            // resultWidth holds the left page's height, and currentWidth holds its width.
            int resultWidth = bitmap1Copy.getHeight();
            final byte[] image2Arr = pdfReader.getRawPage(sortLtrComicBooks ? (Integer) spreadIndex.first : (Integer) spreadIndex.second);
            if (image2Arr.length == 0) {
                return new ByteArrayInputStream(arrayToWrite);
            }
            Bitmap bitmap2 = BitmapFactory.decodeByteArray(image2Arr, 0, image2Arr.length, options);
            boolean newWidthReated = false;
            if (bitmap2 == null) {
                bitmap1Copy.recycle();
                return new ByteArrayInputStream(arrayToWrite);
            }
            Bitmap bitmap2Copy = removeWhite ? trimWhiteBorders(bitmap2) : bitmap2;
            int newWidth = bitmap2Copy.getWidth();
            int newHeight = bitmap2Copy.getHeight();
            // Scale the shorter page up to the taller page's height
            if (resultWidth != newHeight) {
                // Heights are matched while keeping aspect ratio. For a left page of 800x1200 and
                // a right page of 600x900, the right page becomes 1200*(600/900) = 800 wide,
                // giving a 1600x1200 canvas.
                if (resultWidth > newHeight) {
                    newWidth = (int) (resultWidth * ((float) newWidth / newHeight));
                    newWidthReated = true;
                    newHeight = resultWidth;
                } else {
                    currentWidth = (int) (newHeight * ((float) currentWidth / resultWidth));
                    resultWidth = newHeight;
                    newWidthReated = true;
                }
            }
            // Draw both pages side by side into one image
            Bitmap bitmapResult = Bitmap.createBitmap(currentWidth + newWidth, resultWidth, options.inPreferredConfig);
            Canvas canvas = new Canvas(bitmapResult);
            // When either page was rescaled, both are redrawn at the computed sizes with
            // filtering. Each source is recycled right after it is drawn.
            if (newWidthReated) {
                bitmap1Copy = Bitmap.createScaledBitmap(bitmap1Copy, currentWidth, resultWidth, true);
            }
            canvas.drawBitmap(bitmap1Copy, 0f, 0f, null);
            bitmap1Copy.recycle();
            if (newWidthReated) {
                bitmap2Copy = Bitmap.createScaledBitmap(bitmap2Copy, newWidth, newHeight, true);
            }
            canvas.drawBitmap(bitmap2Copy, (float) currentWidth, 0f, null);
            bitmap2Copy.recycle();
            ByteArrayOutputStream streamOutput = new ByteArrayOutputStream();
            // The combined page is encoded as JPEG at quality 100 and then recycled, so only the
            // bytes outlive this call.
            bitmapResult.compress(Bitmap.CompressFormat.JPEG, 100, streamOutput);
            bitmapResult.recycle();
            arrayToWrite = streamOutput.toByteArray();
        }
        return new ByteArrayInputStream(arrayToWrite);
    }

    /**
     * Resolves the theme attribute, following references, and returns its data. When the attribute
     * is absent, data keeps its initial 0, and any exception also gives 0.
     */
    public static int resolveThemeColor(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        try {
            context.getTheme().resolveAttribute(attribute, typedValue, true);
            return typedValue.data;
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static String resolveTreeUriPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A tree document id has the form volume:relative/path, and the part before the first
        // colon picks the volume.
        String[] split = DocumentsContract.getTreeDocumentId(uri).split(":");
        String volumePrefix = null;
        if (split.length > 0) {
            volumePrefix = split[0];
        }
        String volumePath = null;
        for (StorageEntry storageVolume : getStorageVolumes(context)) {
            // primary matches the volume flagged primary (its selected field). Any other prefix is
            // compared with a volume's UUID, which is stored in its description field.
            if ((storageVolume.selected && "primary".equals(volumePrefix)) || (storageVolume.description != null && storageVolume.description.equals(volumePrefix))) {
                volumePath = storageVolume.id;
                break;
            }
        }
        String strConcat = File.separator;
        // With no matching volume the result is the bare separator.
        if (volumePath == null) {
            return strConcat;
        }
        if (volumePath.endsWith(strConcat)) {
            volumePath = volumePath.substring(0, volumePath.length() - 1);
        }
        String[] split2 = DocumentsContract.getTreeDocumentId(uri).split(":");
        // Trailing separators are trimmed from both parts before joining. A volume at
        // /storage/emulated/0 with the id primary:Comics/ gives /storage/emulated/0/Comics, and an
        // id with no colon gives the volume path alone.
        String treePath = split2.length >= 2 && split2[1] != null ? split2[1] : strConcat;
        if (treePath.endsWith(strConcat)) {
            treePath = treePath.substring(0, treePath.length() - 1);
        }
        if (treePath.length() > 0) {
            return treePath.startsWith(strConcat) ? volumePath + treePath : volumePath + strConcat + treePath;
        }
        return volumePath;
    }

    public static StorageEntry getPrimaryVolume(Context context) {
        // Returns the first listed volume; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return getStorageVolumes(context).get(0);
    }

    public static int getIntAttribute(Element element, String attrName) {
        // DOM getAttribute returns an empty string for a missing attribute, which maps to 0.
        // Non-numeric text throws NumberFormatException.
        String attr = element.getAttribute(attrName);
        return attr.isEmpty() ? 0 : Integer.parseInt(attr);
    }

    public static String getStringAttribute(Element element, String attrName) {
        String attr = element.getAttribute(attrName);
        // A missing or empty attribute becomes null, matching writeStringAttribute, which writes
        // nothing for null.
        return attr.isEmpty() ? null : attr;
    }

    public static String getParentPath(String path) {
        // Paths shorter than two characters give null. One trailing slash is dropped and a leading
        // slash added before the last slash (47 is '/') is located. So /a/b/ gives /a, and ab
        // becomes /ab, whose parent is /.
        if (path == null || path.length() < 2) {
            return null;
        }
        String newPath = null;
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        int iLastIndexOf = path.lastIndexOf(47);
        if (iLastIndexOf == -1) {
            return null;
        }
        if (iLastIndexOf != 0) {
            newPath = path.substring(0, iLastIndexOf);
        }
        return newPath == null ? "/" : newPath;
    }

    public static String resolveDocumentPath(Context context, Uri uri, String hackFileName) {
        // Maps a content URI from a few known provider authorities to a filesystem path. It
        // returns null in minimal mode, for a null or unknown authority, and when no rule matches.
        if (KuroReaderApp.getInstance().isMinimalMode()) {
            return null;
        }

        if (uri.getAuthority() != null) {
            String authority = uri.getAuthority();
            switch (authority) {
                case "pl.solidexplorer2.files":
                    // For this authority the URI path is returned as the filesystem path.
                    return uri.getPath();
                case "com.rarlab.rar.provider":
                    if (uri.getPath() != null) {
                        // The /files prefix (6 characters) is stripped, and /external_files (15
                        // characters) is replaced by the first volume's mount path. For example,
                        // /external_files/Comics/a.cbz becomes that mount path plus /Comics/a.cbz.
                        if (uri.getPath().startsWith("/files")) {
                            return uri.getPath().substring(6);
                        } else if (uri.getPath().startsWith("/external_files")) {
                            return getPrimaryVolume(context).id + uri.getPath().substring(15);
                        }
                    }
                    break;
                case "com.android.chrome.FileProvider":
                    File hackPath;
                    hackPath = null;

                    // The URI path is not used here. hackFileName is looked for in each volume's
                    // Download folder and then in the provider app's own files/Download folder.
                    // The first existing match is taken, and it must also be readable.
                    for (StorageEntry storageVolume : getStorageVolumes(context)) {
                        if (new File(storageVolume.id + "/Download/" + hackFileName).exists()) {
                            hackPath = new File(storageVolume.id + "/Download/" + hackFileName);
                            break;
                        } else if (new File(storageVolume.id + "/Android/data/com.android.chrome/files/Download/" + hackFileName).exists()) {
                            hackPath = new File(storageVolume.id + "/Android/data/com.android.chrome/files/Download/" + hackFileName);
                            break;
                        }
                    }

                    if (hackPath != null && hackPath.canRead()) {
                        return hackPath.getAbsolutePath();
                    }

                    break;
                case "com.android.externalstorage.documents":
                    String replacement, appDirectory;
                    ArrayList<StorageEntry> volumes = getStorageVolumes(context);

                    if (uri.getPath() != null) {
                        // primary: ids map to the first listed volume, or to the legacy external
                        // storage directory when none is listed. For example,
                        // /document/primary:Comics/a.cbz becomes that root plus Comics/a.cbz.
                        if (uri.getPath().startsWith("/document/primary:")) {
                            replacement = "/document/primary:";
                            if (volumes.size() != 0) {
                                StorageEntry primaryEntry;
                                primaryEntry = volumes.get(0);
                                appDirectory = primaryEntry.id + "/";
                            } else {
                                appDirectory = Environment.getExternalStorageDirectory().toString() + "/";
                            }
                            return uri.getPath().replace(replacement, appDirectory);
                        }

                        // Other volumes are matched by the last segment of their mount path. A
                        // volume at /storage/1234-ABCD matches /document/1234-ABCD:, and that
                        // prefix is replaced with the mount path and a slash.
                        for (StorageEntry entry : volumes) {
                            if (uri.getPath().startsWith("/document/" + entry.id.substring(entry.id.lastIndexOf("/") + 1) + ":")) {
                                return uri.getPath().replace("/document/" + entry.id.substring(entry.id.lastIndexOf("/") + 1) + ":", entry.id + "/");
                            }
                        }
                    }
                    break;
            }
        }
        return null;
    }

    public static ArrayList<StorageEntry> getStorageVolumes(Context context) {
        // StorageEntry fields are filled as follows: id is the mount path, path is the
        // user-visible description, mounted is removable, selected is primary, and description is
        // the UUID. The other methods here rely on id, selected and description.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ArrayList<StorageEntry> mVolumes = new ArrayList<>();
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                // Before API 30 the mount path is read through reflection on getVolumeList and
                // getPath. Any failure is swallowed and leaves the list as built so far, possibly
                // empty.
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Object result = getVolumeList.invoke(mStorageManager);
                if (result != null) {
                    for (Object object : (Object[]) result) {
                        StorageVolume storageVolume = (StorageVolume) object;
                        String mPath = (String) getPath.invoke(storageVolume);
                        StorageEntry entry = new StorageEntry();

                        entry.id = mPath;
                        entry.path = storageVolume.getDescription(context);
                        entry.mounted = storageVolume.isRemovable();
                        entry.selected = storageVolume.isPrimary();
                        entry.description = storageVolume.getUuid();
                        entry.volume = storageVolume;
                        mVolumes.add(entry);
                    }
                }
            } catch (Exception ignored) {
            }
            return mVolumes;
        } else {
            ArrayList<StorageEntry> mVolumes = new ArrayList<>();
            StorageManager mStorageManager = context.getSystemService(StorageManager.class);
            try {
                // From API 30 getDirectory supplies the mount path directly. An exception here
                // also ends the loop and keeps the entries gathered so far.
                for (StorageVolume volume : mStorageManager.getStorageVolumes()) {
                    StorageEntry entry = new StorageEntry();
                    // A volume without a directory is skipped, and later volumes are still
                    // listed.
                    if (volume.getDirectory() == null) {
                        continue;
                    }
                    entry.id = volume.getDirectory().getAbsolutePath();
                    entry.path = volume.getDescription(context);
                    entry.mounted = volume.isRemovable();
                    entry.selected = volume.isPrimary();
                    entry.description = volume.getUuid();
                    entry.volume = volume;
                    mVolumes.add(entry);
                }
            } catch (Exception ignored) {
            }
            return mVolumes;
        }
    }

    public static String getDisplayName(Context context, Uri uri) {
        String displayName = null;
        // For content URIs, the provider's DISPLAY_NAME column of the first row is used, and the
        // cursor is closed by the try block.
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        // With no provider name, the text after the last '/' of the URI path is used, so
        // /files/book.cbz gives book.cbz. Null is returned only when there is neither a name nor a
        // path.
        if (null == displayName) {
            displayName = uri.getPath();
            int index;
            if (null != displayName) {
                index = displayName.lastIndexOf(47);
            } else {
                index = -1;
            }
            if (index != -1) {
                displayName = displayName.substring(index + 1);
            }
        }
        return displayName;
    }

    public static boolean hasSignatureInBytes(byte[] allBytes, int start, int[] signature) throws IOException {
        // Compares each signature value with unsigned bytes read from start onward. read() returns
        // -1 past the end, which never equals a value from 0 to 255, so short input gives false; a
        // start beyond the array just skips to the end.
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(allBytes)) {
            byteArrayInputStream.skip(start);
            for (int i = 0; i < signature.length; i++) {
                if (byteArrayInputStream.read() != signature[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean hasSignatureInFile(int[] signature, String path, int start) throws IOException {
        // Uses the same comparison as hasSignatureInBytes, reading the file at path from offset
        // start. A missing file throws FileNotFoundException, and the stream is closed on every
        // path.
        try (FileInputStream inputStream = new FileInputStream(new File(path))) {
            inputStream.skip(start);
            for (int i = 0; i < signature.length; i++) {
                if (inputStream.read() != signature[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged. T is
        // inferred as RuntimeException at the call site, and the RuntimeException return type lets
        // callers write throw sneakyThrow(...), so the compiler sees that branch end.
        throw (T) thrown;
    }
}
