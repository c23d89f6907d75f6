/*
 * Thin Java front for native image routines in the KTSShared library. Each public static method
 * either calls a native method directly or first checks that the bitmap is present and not
 * recycled, returning null otherwise.
 */
package br.com.telbetix.leitor_manga.image;

import android.graphics.Bitmap;

public class BitmapJniWrapper {

    static {
        // A failed library load is caught, so the class still initializes; the native methods then
        // throw UnsatisfiedLinkError when first called.
        try {
            System.loadLibrary("KTSShared");
        } catch (Throwable ignored) { }
    }



    private native byte[] convertToJpeg(byte[] data);

    /**
     * Native instance methods need an object, so a fresh wrapper is created for each call.
     */
    public static byte[] toJpegBytes(byte[] data) {
        return new BitmapJniWrapper().convertToJpeg(data);
    }

    private static native Bitmap cropBitmap(Bitmap bitmap, int x, int y);
    public static Bitmap cropBitmapIfValid(Bitmap bitmap, int x, int y) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return cropBitmap(bitmap, x, y);
        }
        return null;
    }

    private native Bitmap removeWhiteBordersImpl(Bitmap b);

    public static Bitmap removeWhiteBorders(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return new BitmapJniWrapper().removeWhiteBordersImpl(bitmap);
        }
        return null;
    }

    private static native Bitmap resizeAndCropBitmap(Bitmap bitmap, int width, int height, boolean flag, boolean flagFill, boolean fill);
    /**
     * The native call receives false as its first flag, then this method's flag and flagFill
     * shifted one position along; any Exception from it yields null, as does a null or recycled
     * bitmap.
     */
    public static Bitmap resizeAndCropSafe(Bitmap bitmap, int width, int height, boolean flag, boolean flagFill) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                return resizeAndCropBitmap(bitmap, width, height, false, flag, flagFill);
            } catch (Exception ignored) { }
        }
        return null;
    }

    public static native Bitmap decodeBitmap(byte[] data, Bitmap.Config config);


    public static native Bitmap decodeResizeImageBytes(byte[] buf, int dstWidth, int dstHeight, boolean isCover, int mItemRawType);


}
