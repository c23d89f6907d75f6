/*
 * Static helpers shared across the reader: path and name parsing, cache and cover file locations,
 * display size and orientation checks, size and name formatting, hex and MD5 encoding, AES
 * decryption of stored strings, RenderScript blur-and-resize of bitmaps, and small file, stream
 * and view tasks. Most location and formatting helpers read state through the application
 * singleton (its files and cache dirs, resources and the settings preferences). The offline cache
 * helpers switch on the "cache_location" preference. decryptString depends on getOrCreateAesKey,
 * which creates and stores the key on its first call. The display helpers share the cached
 * manufacturer check in xiaomiCheckState to choose between the window-metrics API and the older
 * default-display API.
 */
package br.com.telbetix.leitor_manga.utils;

import app.anim.ZoomEndListener;

import app.download2.ReaderUtils;
import app.download2.ForegroundActivityTracker;
import app.download2.StorageEntry;

import app.model.ParsedFileName;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.Type;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.comic.model.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Utils {

    public Utils() {
    }

    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return ((Activity) context);
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Returns the last path segment, ignoring one trailing slash: "/a/b/" gives "b", "name" gives
     * "name", and null or any input shorter than two characters gives "".
     */
    public static String getFileName(String path) {
        if (path == null) return "";
        if (path.length() < 2) return "";
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        int lastIndex = (path.lastIndexOf('/'));
        if (lastIndex == -1) return path;
        return path.substring(lastIndex + 1);
    }

    /**
     * A leading dot is dropped first, so ".bashrc" has no extension and gives ""; otherwise the
     * text after the last dot is lowercased with the root locale, so "a.TAR.GZ" gives "gz".
     */
    public static String getFileExtension(String name) {
        if (name == null) return "";
        if (name.length() < 2) return "";
        if (name.charAt(0) == '.') {
            name = name.substring(1);
        }
        int lastIndex = (name.lastIndexOf('.'));
        if (lastIndex == -1) return "";
        return (name.substring(lastIndex + 1)).toLowerCase(Locale.ROOT);
    }

    /**
     * Returns null when there is no slash, so a bare "abc" has no parent; a slash only at index 0
     * gives "/" (for "/a"), and "/a/b/" gives "/a" after the trailing slash is stripped.
     */
    public static String getParentPath(String path) {
        if (path == null) return null;
        if (path.length() < 2) return null;
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        int lastIndex = (path.lastIndexOf('/'));
        if (lastIndex == -1) return null;
        if (lastIndex == 0) return Character.toString('/');
        return path.substring(0, lastIndex);
    }


    /**
     * The file name is the MD5 hex of pathOrId, so any path or id maps to a fixed-length,
     * slash-free name inside the cover folder of the cache base; the folder is created if missing
     * and the mkdirs result is not checked.
     */
    public static File getCacheCoverFile(String pathOrId) {
        File _cache = new File(Utils.getCacheBasePath() + "/cover/");
        if (!_cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            _cache.mkdirs();
        }
        return new File(Utils.getCacheBasePath() + "/cover/", MD5(pathOrId));
    }

    /** The cover file in the cache dir (thumb_persistent_storage off): the same as getCacheCoverFile. */
    public static File getTempCoverFile(String pathOrId) {
        return getCacheCoverFile(pathOrId);
    }

    public static File getCoverFile(String pathOrId) {
        // Covers here live under the files dir, not the cache dir used by getCacheCoverFile, so the
        // system does not clear them with the cache.
        File _cache = new File(KuroReaderApp.getInstance().getFilesDir().getAbsolutePath() + "/cover/");
        if (!_cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            _cache.mkdirs();
        }
        return new File(KuroReaderApp.getInstance().getFilesDir().getAbsolutePath() + "/cover/", MD5(pathOrId));
    }

    /**
     * Prefers the external cache dir and falls back to the internal cache dir when the external
     * one is null, as the platform returns when shared storage is unavailable.
     */
    public static String getCacheBasePath() {
        File _base = KuroReaderApp.getInstance().getExternalCacheDir();
        if (_base == null || _base.getAbsolutePath().equals("null")) {
            // fallback
            _base = KuroReaderApp.getInstance().getCacheDir();
            return _base.getAbsolutePath();
        }
        return _base.getAbsolutePath();
    }

    /**
     * One file per page index, not per comic, so a later call with the same page number points at
     * the same file.
     */
    public static File getTmpThumbFile(int page) {
        File _cache = new File(Utils.getCacheBasePath() + "/tmp/thumb/");
        if (!_cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            _cache.mkdirs();
        }
        return new File(Utils.getCacheBasePath() + "/tmp/thumb/", String.valueOf(page));
    }

    /**
     * The folder is created here, but the returned file itself is not; callers decide whether to
     * read or write it.
     */
    public static File getThumbFile(String path) {
        File _cache = new File(Utils.getCacheBasePath() + "/thumb/");
        if (!_cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            _cache.mkdirs();
        }
        return new File(Utils.getCacheBasePath() + "/thumb/", MD5(path));
    }


    /**
     * Only builds the path string, with a trailing slash; unlike the file helpers it does not
     * create the folder.
     */
    public static String getTmpComicDir() {
        return getCacheBasePath().concat("/tmp_comic/");
    }

    /**
     * Setting 0 (and any unknown value) keeps the default under the cache base; 1 takes the first
     * mounted secondary external cache dir and keeps the default when none is mounted; 2 uses a
     * fixed folder under shared external storage; 3 uses the path taken from the
     * "cache_location_custom" preference via FileHeader.parse, keeping the default if either is
     * null.
     */
    public static String getOfflineCacheDir() {
        int cacheLocation = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_location", 0);
        String cacheDir = Utils.getCacheBasePath().concat("/offline_file_cache/");
        if (cacheLocation == 1) {
            File[] _dirs = KuroReaderApp.getInstance().getApplicationContext().getExternalCacheDirs();
            if (_dirs == null || _dirs.length <= 1) return cacheDir;
            for (int i = 0; i < _dirs.length; i++) {
                if (i == 0) continue; // skip internal storage
                if (_dirs[i] == null) continue;
                StorageEntry _storage = ReaderUtils.findVolumeForPath(KuroReaderApp.getInstance().getApplicationContext(), _dirs[i].getAbsolutePath());
                if (_storage != null && _storage.mounted) {
                    cacheDir = _dirs[i].getAbsolutePath().concat("/offline_file_cache/");
                    break;
                }
            }
        } else if (cacheLocation == 2) {
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Kuro Reader").concat("/cache/offline_file_cache/");
        } else if (cacheLocation == 3) {
            // custom
            String _path = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("cache_location_custom", null);
            if (_path != null) {
                _path = FileHeader.parse(_path).path;
                if (_path != null) {
                    cacheDir = _path;
                }
            }
        }
        return cacheDir;

    }

    /**
     * Lists candidate offline cache folders in order: the default one, at most one mounted
     * secondary external cache dir, the shared external storage folder, and the custom path only
     * while setting 3 is selected, so callers can look in the non-custom places whatever the
     * current choice is.
     */
    public static ArrayList<String> getOfflineCacheDirs() {
        int cacheLocation = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("cache_location", 0);
        ArrayList<String> _ret = new ArrayList<>();
        _ret.add(Utils.getCacheBasePath().concat("/offline_file_cache/"));
        File[] _dirs = KuroReaderApp.getInstance().getApplicationContext().getExternalCacheDirs();
        if (_dirs != null && _dirs.length > 1) {
            for (int i = 0; i < _dirs.length; i++) {
                if (i == 0) continue; // skip internal storage
                if (_dirs[i] == null) continue;
                StorageEntry _storage = ReaderUtils.findVolumeForPath(KuroReaderApp.getInstance().getApplicationContext(), _dirs[i].getAbsolutePath());
                if (_storage != null && _storage.mounted) {
                    _ret.add(_dirs[i].getAbsolutePath().concat("/offline_file_cache/"));
                    // Only the first mounted secondary volume is added, matching the single choice
                    // getOfflineCacheDir makes for setting 1.
                    break;
                }
            }
        }
        _ret.add(Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Kuro Reader").concat("/cache/offline_file_cache/"));
        if (cacheLocation == 3) {
            // custom
            String _path = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("cache_location_custom", null);
            if (_path != null) {
                _path = FileHeader.parse(_path).path;
                if (_path != null) {
                    _ret.add(_path);
                }
            }
        }
        return _ret;

    }

    /**
     * The product is truncated toward zero, so 3 dp at density 2.625 gives 7.875 and returns 7.
     */
    public static int dpToPx(int dp) {
        int pixels = (int) (dp * Utils.getDensity(KuroReaderApp.getInstance().getApplicationContext()));
        return pixels;
    }

    public static int dpToPx(Context context, int dp) {
        int pixels = (int) (dp * Utils.getDensity(context));
        return pixels;
    }

    /** Same as {@link #dpToPx(Context, int)} (the modular reader's name). */
    public static int convertDpToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #getOfflineCacheDir()} (the modular reader's name). */
    public static String getOfflineDir() {
        return getOfflineCacheDir();
    }

    /**
     * Falls back to the default display only when getWindowDisplayMetrics throws; a non-activity
     * context makes it return null without throwing, so that null is passed on unchanged.
     */
    public static DisplayMetrics getDisplayMetricsSafe(Context context) {
        if (context == null) return null;
        try {
            return getWindowDisplayMetrics(context);
        } catch (Exception e) {
            // fallback
            try {
                DisplayMetrics _metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(_metrics);
                return _metrics;
            } catch (Exception er) {
                return null;
            }
        }
    }


    /**
     * Widths are written into the object returned by getResources().getDisplayMetrics() rather
     * than into a new DisplayMetrics, and that same object is returned. From API 30 the current
     * window bounds are used; on devices flagged by the manufacturer check, and below API 30, the
     * deprecated default-display size is used instead.
     */
    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        if (context == null) return null;
        try {
            Activity _activity = getActivity(context);
            if (_activity == null) return null; // context must be an activity
            WindowManager windowManager = _activity.getWindowManager();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (!isXiaomiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics i = windowManager.getCurrentWindowMetrics();
                displayMetrics.widthPixels = i.getBounds().width();
                displayMetrics.heightPixels = i.getBounds().height();
            } else {
                Display display = windowManager.getDefaultDisplay();
                displayMetrics.widthPixels = display.getWidth();
                displayMetrics.heightPixels = display.getHeight();
            }
            return displayMetrics;
        } catch (Exception e) {
            // fallback
            try {
                DisplayMetrics _metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(_metrics);
                return _metrics;
            } catch (Exception er) {
                return null;
            }
        }
    }

    // -1: not checked yet, 0: Xiaomi below API 35, 1: otherwise
    public static int xiaomiCheckState = -1;

    /**
     * Reads the Build fields only on the first call and caches the answer in xiaomiCheckState;
     * true only for that manufacturer below API 35, and a true result sends the display helpers
     * down the older getDefaultDisplay path.
     */
    public static boolean isXiaomiDevice() {
        if (xiaomiCheckState == -1) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    xiaomiCheckState = 0;
                    return true;
                } else {
                    xiaomiCheckState = 1;
                    return false;
                }
            } else {
                xiaomiCheckState = 1;
                return false;
            }
        } else {
            return xiaomiCheckState == 0;
        }
    }

    /**
     * A null activity is replaced by the tracker's current activity; if that is still null,
     * getWindowManager throws, the catch is taken and the application's configured orientation is
     * returned. Width equal to height counts as portrait, so a 1080x1080 window reports portrait.
     */
    public static int getOrientation(Activity activity) {
        // advanced check
        if (activity == null)
            activity = ForegroundActivityTracker.getInstance().getCurrentActivity();
        int i;
        int j;
        try {
            WindowManager wm = activity.getWindowManager();
            WindowMetrics w = null;
            Point size = new Point();
            if (!Utils.isXiaomiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                w = wm.getCurrentWindowMetrics();
                size.x = w.getBounds().width();
                size.y = w.getBounds().height();
            } else {
                wm.getDefaultDisplay().getSize(size);
            }
            i = size.x;
            j = size.y;
        } catch (Exception e) {
            // fallback
            if (activity == null)
                return KuroReaderApp.getInstance().getResources().getConfiguration().orientation;
            return activity.getResources().getConfiguration().orientation;
        }
        return (i <= j ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Measures through the dialog's own context; a null dialog or any failure defers to
     * getOrientation(null), while a missing window manager reports portrait.
     */
    public static int getDialogOrientation(Dialog dialog) {
        // advanced check
        if (dialog == null)
            return getOrientation(null);
        int i;
        int j;
        try {
            WindowManager wm = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Portrait is returned here without consulting the foreground activity, unlike the
            // exception path below.
            if (wm == null) return Configuration.ORIENTATION_PORTRAIT;
            Point size = new Point();
            WindowMetrics w = null;
            if (!Utils.isXiaomiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                w = wm.getCurrentWindowMetrics();
                size.x = w.getBounds().width();
                size.y = w.getBounds().height();
            } else {
                wm.getDefaultDisplay().getSize(size);
            }
            i = size.x;
            j = size.y;
        } catch (Exception e) {
            // fallback
            return getOrientation(null);
        }
        return (i <= j ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * With no usable context the foreground activity is tried instead; any exception, or no
     * activity found at all, yields false.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            try {
                final Activity _activity = ForegroundActivityTracker.getInstance().getCurrentActivity();
                if (_activity != null) {
                    return getOrientation(_activity) == Configuration.ORIENTATION_LANDSCAPE;
                }
            } catch (Exception ignored) {
            }
            return false;
        }
        try {
            final Activity _activity = getActivity(context);
            if (_activity != null) {
                return getOrientation(_activity) == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                final Activity _activity2 = ForegroundActivityTracker.getInstance().getCurrentActivity();
                if (_activity2 != null) {
                    return getOrientation(_activity2) == Configuration.ORIENTATION_LANDSCAPE;
                }

            }
        } catch (Exception ignored) {
            return false;
        }
        return false;
    }

    /**
     * Any failure, including a null context, gives a density of 1, so dpToPx then returns the dp
     * value unchanged.
     */
    public static float getDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 1.0f;
        }
    }


    /**
     * The unit index is floor(log base 1024 of the size): 1536 bytes gives index 1 and "1.5" plus
     * units[1]. Sizes up to 1024, including 0 where log10 is negative infinity, are forced to
     * index 0, so 1024 prints as "1,024" plus units[0]. The index must stay within the length of
     * the file_size_units array.
     */
    public static String formatFileSize(double fileSizeInBytes) {
        Context context = KuroReaderApp.getInstance().getApplicationContext();
        final String units[] = context.getResources().getStringArray(R.array.file_size_units);
        int digitGroups = (int) (Math.log10(fileSizeInBytes) / Math.log10(1024));
        if (fileSizeInBytes <= 1024) digitGroups = 0;
        return new DecimalFormat("#,##0.#").format(fileSizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Same computation as formatFileSize but for a long and the byte_units array: 2097152 bytes
     * gives index 2 and "2" plus units[2].
     */
    public static String formatByteCount(long bytes) {
        Context context = KuroReaderApp.getInstance().getApplicationContext();
        final String units[] = context.getResources().getStringArray(R.array.byte_units);
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        if (bytes <= 1024) digitGroups = 0;
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters; OR-ing 0x100 forces three hex digits
     * so substring(1, 3) keeps a leading zero, e.g. byte 0x0a becomes "10a" and then "0a". The
     * input is encoded with the platform default charset. If MD5 is unavailable the input is
     * returned with slashes turned into dots.
     */
    public static String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : array) {
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return md5.replace("/", ".");
    }

    /**
     * On the first call generates a 256-bit AES key and stores its 64-character hex form in the
     * "kuro_uuid_version" preference; later calls rebuild the key from that hex. Returns null when
     * generation fails or the stored hex cannot be parsed, and decryptString then fails in
     * Cipher.init and returns null.
     */
    public static SecretKey getOrCreateAesKey() {
        String _hex = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("kuro_uuid_version", null);
        if (_hex == null) {
            //Create it
            try {
                KeyGenerator gen = null;
                gen = KeyGenerator.getInstance("AES");
                gen.init(256);
                SecretKey sec = gen.generateKey();
                byte[] raw = sec.getEncoded();
                KuroReaderApp.getInstance().settings.putString("kuro_uuid_version", toHexString(raw));
                return sec;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            try {
                byte[] _raw = hexToBytes(_hex); // input hex
                SecretKey secretKey = new SecretKeySpec(_raw, 0, _raw.length, "AES");
                return secretKey;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public static String decryptString(@Nullable final String potentialSalt) {
        try {
            if (potentialSalt == null || potentialSalt.length() == 0) return null;
            String _ivHex = potentialSalt.substring(0, 32); // ivBytes
            String _encryptedValue = potentialSalt.substring(32); // encryptedValue
            final SecretKey aesKey = getOrCreateAesKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(hexToBytes(_ivHex)));
            byte[] decoded = cipher.doFinal(hexToBytes(_encryptedValue));
            return new String(decoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /* General utility routines to convert hexadecimal chars in a char array to numeric bytes and vice versa. */

    /**
     * Convert the specified hexadecimal character to binary.
     *
     * @param c     A hexadecimal character.
     * @param index Index in the string being parsed (for error reporting).
     * @return Binary value.
     * @throws Exception On error, report the index of the illegal character.
     */
    public static int parseHexDigit(char c, int index) throws Exception {
        // Character.digit accepts both cases, so 'A' and 'a' both give 10.
        int b = Character.digit(c, 16);
        if (b == -1)
            throw new Exception("Illegal hexadecimal character " + c + " at index " + index);
        return b;
    }

    /**
     * Convert a string of hexadecimal digits into a byte array. The resulting byte array will be
     * half the length of the passed string.
     *
     * @param hex Input of hex digits.
     * @return A byte array of data.
     * @throws Exception On error, report the index of the illegal character or odd number of
     *                   characters.
     */
    public static byte[] hexToBytes(String hex) throws Exception {
        char c[] = hex.toCharArray();
        int len = c.length;
        if ((len & 1) != 0)
            throw new Exception("Odd number of characters.");

        byte b[] = new byte[len >> 1];
        for (int i = 0, j = 0; i < len; i += 2) {
            int f = parseHexDigit(c[i], i) << 4;
            f = f | parseHexDigit(c[i + 1], i + 1);
            b[j++] = (byte) (f & 0xff);
        }
        return b;
    }

    /* converts byte array to hexadecimal. */
    public static String toHexString(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }


    /**
     * Produces a fixed 533x800 cover. Bitmaps within both bounds come back unchanged and
     * unrecycled. Otherwise the input is centre-cropped to the target aspect ratio, blurred and
     * bicubically resized, and the bitmap passed in is recycled, so callers must not use it
     * afterwards.
     */
    public static Bitmap blurAndResizeCover(Bitmap bitmap) {
        RenderScript rs = RenderScript.create(KuroReaderApp.getInstance().getApplicationContext());
        final Bitmap.Config config = bitmap.getConfig();
        final int bWidth = bitmap.getWidth();
        final int bHeight = bitmap.getHeight();

        final int newWidth = 533;
        final int newHeight = 800;
        final float tmpRadius = 2.5f;

        if (bWidth <= newWidth && bHeight <= newHeight) {
            // no need to blur
            rs.destroy();
            return bitmap;
        } else {
            float scaledWidth = 0f;
            float scaledHeight = 0f;
            float startWidth = 0f;
            float startHeight = 0f;
            // Example: a 1000x1000 bitmap has ratio1 1.0 against ratio2 about 0.666, so the width
            // branch keeps 666x1000 starting at x 167; a 500x1200 bitmap takes the height branch
            // and keeps 500x750 starting at y 225.
            float ratio1 = ((float) bWidth / (float) bHeight);
            float ratio2 = ((float) newWidth / (float) newHeight);
            try {
                if (ratio1 == ratio2) {
                    // do nothing
                } else if (ratio1 >= ratio2) {
                    // width >
                    scaledWidth = (int) (bHeight * ((float) newWidth / (float) newHeight));
                    scaledHeight = bHeight;
                    startWidth = (bWidth - scaledWidth) / 2;
                    startHeight = 0;
                } else {
                    // height >
                    scaledWidth = bWidth;
                    scaledHeight = (int) (bWidth / ((float) newWidth / (float) newHeight));
                    startWidth = 0;
                    startHeight = (bHeight - scaledHeight) / 2;
                }
                // When the ratios are equal the scaled sizes stay 0 and no crop is made; a failed
                // crop is swallowed and the uncropped bitmap goes on.
                if (scaledWidth != 0 && scaledHeight != 0) {
                    Bitmap cloned = Bitmap.createBitmap(bitmap, (int) startWidth, (int) startHeight, (int) scaledWidth, (int) scaledHeight, null, false);
                    bitmap.recycle();
                    bitmap = cloned;
                }
            } catch (Exception e) {
            }

            // The radius grows with how far the image is shrunk and is clamped to the 0 to 25
            // range ScriptIntrinsicBlur accepts: a 1000-pixel height gives (1.25 / pi) * 2.5 -
            // 1.5, below zero, so 0.0001; a 4000-pixel height gives about 2.48.
            final float radius = Math.min(25f,
                    Math.max(0.0001f, (bitmap.getHeight() / (float) newHeight) / (float) Math.PI * tmpRadius - 1.5f));

            // RGBA_F16 bitmaps are only scaled, not blurred
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.RGBA_F16) {
                rs.destroy();
                // This path returns a scaled copy without recycling the current bitmap.
                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
            rs.setPriority(RenderScript.Priority.NORMAL);
            final Allocation inAllocation = Allocation.createFromBitmap(rs, bitmap);
            final Allocation outAllocation = Allocation.createTyped(rs, inAllocation.getType());
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, inAllocation.getElement());
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(inAllocation);
            theIntrinsic.forEach(outAllocation);
            inAllocation.destroy();
            theIntrinsic.destroy();
            // The resize writes into a fresh bitmap of the original config; every allocation,
            // script, the input bitmap and the RenderScript context are destroyed before it is
            // returned.
            Bitmap resized = Bitmap.createBitmap(newWidth, newHeight, config);
            Type t = Type.createXY(rs, outAllocation.getElement(), newWidth, newHeight);
            final Allocation outTmp = Allocation.createTyped(rs, t);
            ScriptIntrinsicResize theIntrinsicR = ScriptIntrinsicResize.create(rs);
            theIntrinsicR.setInput(outAllocation);
            theIntrinsicR.forEach_bicubic(outTmp);
            outTmp.copyTo(resized);
            t.destroy();
            outAllocation.destroy();
            outTmp.destroy();
            theIntrinsicR.destroy();
            bitmap.recycle();
            rs.destroy();
            return resized;
        }
    }

    /**
     * Scales to newHeight keeping the aspect ratio: 2000x3000 to 1000 gives width 666. A bitmap
     * shorter than newHeight is returned unchanged. On the blur path both the input bitmap and the
     * passed RenderScript are destroyed, so callers must hand over a context they no longer need;
     * the two early returns leave both untouched.
     */
    public static Bitmap blurAndResizeToHeight(RenderScript rs, final Bitmap bitmap, int newHeight) {
        final Bitmap.Config config = bitmap.getConfig();
        final int bWidth = bitmap.getWidth();
        final int bHeight = bitmap.getHeight();

        if (bHeight < newHeight) return bitmap;

        int newWidth = (int) (((float) bWidth / (float) bHeight) * ((float) newHeight));

        final float tmpRadius = 2.5f;
        final float radius = Math.min(25f,
                Math.max(0.0001f, (bitmap.getHeight() / (float) newHeight) / (float) Math.PI * tmpRadius - 1.5f));

        // RGBA_F16 bitmaps are only scaled, not blurred
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.RGBA_F16)
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        System.currentTimeMillis();
        rs.setPriority(RenderScript.Priority.NORMAL);
        final Allocation inAllocation = Allocation.createFromBitmap(rs, bitmap);
        final Allocation outAllocation = Allocation.createTyped(rs, inAllocation.getType());
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, inAllocation.getElement());
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(inAllocation);
        theIntrinsic.forEach(outAllocation);
        inAllocation.destroy();
        theIntrinsic.destroy();
        Bitmap tBitmap = Bitmap.createBitmap(newWidth, newHeight, config);
        Type t = Type.createXY(rs, outAllocation.getElement(), newWidth, newHeight);
        final Allocation outTmp = Allocation.createTyped(rs, t);
        ScriptIntrinsicResize theIntrinsicR = ScriptIntrinsicResize.create(rs);
        theIntrinsicR.setInput(outAllocation);
        theIntrinsicR.forEach_bicubic(outTmp);
        outTmp.copyTo(tBitmap);
        t.destroy();
        outAllocation.destroy();
        outTmp.destroy();
        theIntrinsicR.destroy();
        bitmap.recycle();

        rs.destroy();
        return tBitmap;
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes the input stream itself.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] data = new byte[8192];
            int nRead;
            while ((nRead = inputStream.read(data)) != -1) {
                bos.write(data, 0, nRead);
            }
            inputStream.close();
            bos.close();
            return bos.toByteArray();
        }
    }

    /**
     * Every line, the last included, is followed by the system line separator, so "a\r\nb" comes
     * back as "a" and "b" each ending in that separator. On an error the failure is logged and the
     * text read so far is returned.
     */
    public static String getStringFromStream(InputStream is) {
        if (is == null) return null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(System.lineSeparator());
            }
            is.close();
            reader.close();
        } catch (Exception e) {
            KuroReaderApp.getInstance().broadcastLog("Utils -> static::getStringFromStream() : " + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * True only for the xlarge size class, since it must exceed SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isXLargeScreen() {
        try {
            Resources res = KuroReaderApp.getInstance().getApplicationContext().getResources();
            if (res != null) {
                if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** The names other callers use for the helpers above. */
    public static boolean isLargeScreen() { return isXLargeScreen(); }
    public static boolean isLargeScreen(Context context) { return isTabletLayout(context); }
    public static DisplayMetrics getDisplayMetrics(Context context) { return getDisplayMetricsSafe(context); }
    public static String readStreamToString(InputStream is) { return getStringFromStream(is); }

    /**
     * True only when the size class is at most large and the smallest width is at least 600 dp;
     * xlarge screens return false here and are handled by isTabletLayout.
     */
    public static boolean isTablet(Resources res) {
        if (res == null) return false;
        try {
            Configuration configuration = res.getConfiguration();
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE
                    || configuration.smallestScreenWidthDp < 600) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Combines both checks: xlarge screens pass directly, and smaller size classes pass only when
     * isTablet sees a smallest width of 600 dp or more.
     */
    public static boolean isTabletLayout(Context context) {
        if (context == null) return false;
        Resources res = context.getResources();
        if (res == null) return false;
        try {
            if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (!isTablet(res)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both arguments must be non-empty, since charAt reads their ends. Exactly one slash is placed
     * between them: "a" and "/b" give "a/b", but a second leading slash on p1 is kept.
     */
    public static String joinPath(String p0, String p1) {
        String _pp0 = p0;
        String _pp1 = p1;
        if (_pp0.charAt(_pp0.length() - 1) != '/')
            _pp0 += "/";
        if (_pp1.charAt(0) == '/') {
            _pp1 = _pp1.substring(1);
        }
        return _pp0 + _pp1;
    }

    /**
     * Null and "" give 0; any other non-numeric text still throws NumberFormatException.
     */
    public static int parseIntOrZero(String i) {
        if ((i == null) || (i.isEmpty())) return 0;
        return Integer.parseInt(i);
    }

    // Pads to at least two characters, the minus sign included
    public static String padNumber(int p) {
        // Traces: 5 counts one digit and gets one zero, "05"; -5 starts the count at 1 for the
        // sign and reaches 2, giving "-5"; 0 keeps digit 1 and gives "00"; 123 gives "123".
        int digit = 1;
        int n;
        int divParts = 0;
        if (p < 0) {
            n = 1;
            divParts = 1;
            p = -p;
        } else {
            n = 0;
        }
        final int value = p;
        if (p != 0) {
            digit = divParts;
            while (p != 0) {
                p = p / 10;
                digit++;
            }
        }
        StringBuilder fixedString = new StringBuilder();
        if (n != 0) {
            fixedString.append('-');
        }
        for (int i = 2; i > digit; i--) {
            fixedString.append('0');
        }
        return fixedString.append(value).toString();
    }

    /**
     * Each existing file becomes one entry named only by its file name, so two files with the same
     * name from different folders make ZipOutputStream reject the second as a duplicate; files
     * that do not exist are skipped.
     */
    public static void zipFiles(final File destinationZipFile, final File... filesToZip) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(destinationZipFile); ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos))) {
            byte[] bytes = new byte[4096];
            for (File fileToZip : filesToZip) {
                if (fileToZip.exists()) {
                    ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                    zipOut.putNextEntry(zipEntry);
                    int length;
                    try (FileInputStream fis = new FileInputStream(fileToZip); BufferedInputStream bis = new BufferedInputStream(fis, bytes.length)) {
                        while ((length = bis.read(bytes)) != -1) {
                            zipOut.write(bytes, 0, length);
                        }
                    }
                    zipOut.closeEntry();
                }
            }
            zipOut.flush();
            fos.flush();
        }
    }

    /**
     * Deletes the contents recursively and ignores each child's result. The return value reflects
     * only the top-level delete, so it is false whenever removeTopLevelDir is false, even after
     * the contents were removed.
     */
    public static boolean delete(final File fileOrDirectory, final boolean removeTopLevelDir) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            final File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (final File child : files) {
                    if (child.isFile())
                        child.delete();
                    else
                        delete(child, true);
                }
            }
            if (removeTopLevelDir)
                return fileOrDirectory.delete();
        }
        return false;
    }

    /**
     * Like getFileExtension, one leading dot is dropped first: ".hidden" gives "hidden",
     * "archive.tar.gz" gives "archive.tar", and inputs shorter than two characters give "".
     */
    public static String stripExtension(String str) {
        // Handle null case specially.
        if (str == null || str.length() < 2) return "";
        if (str.charAt(0) == '.') {
            str = str.substring(1);
        }
        // Get position of last '.'.
        int pos = str.lastIndexOf(".");
        // If there wasn't any '.' just return the string as is.
        if (pos == -1) return str;
        return str.substring(0, pos);
    }

    public static final String[] COMIC_ARCHIVE_EXTENSIONS = new String[]{
            "cbz", "cbr", "cbt", "cb7"
    };

    public static final String[] ARCHIVE_EXTENSIONS = new String[]{
            "zip", "rar", "tar", "7z"
    };

    public static final String[] IMAGE_EXTENSIONS =
            new String[]{"jpg", "jpeg", "png", "webp", "bmp", "gif"};

    // Used from API 29, which adds HEIF support
    public static final String[] IMAGE_EXTENSIONS_HEIF =
            new String[]{"jpg", "jpeg", "png", "webp", "bmp", "gif", "heif", "heic"};

    // Used from API 31, which adds AVIF support
    public static final String[] IMAGE_EXTENSIONS_AVIF =
            new String[]{"jpg", "jpeg", "png", "webp", "bmp", "gif", "heif", "heic", "avif"};

    /**
     * Returns the shared static arrays themselves, so a caller that changes an element changes it
     * for every later caller.
     */
    public static String[] getImageExtensions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) // API 31
            return IMAGE_EXTENSIONS_AVIF;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // API 29
            return IMAGE_EXTENSIONS_HEIF;
        else
            return IMAGE_EXTENSIONS;
    }

    @NonNull
    @SuppressWarnings("DefaultLocale")
    public static String formatChapterName(@Nullable String i) {
        // Unknown values of "chapter_name_format" fall back to the same format as "short".
        SharedPreferences preferences = (SharedPreferences) KuroReaderApp.getInstance().settings.preferences;
        String type = preferences.getString("chapter_name_format", "short");
        switch (type) {
            case "short":
                return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_chapter_name_1), i);
            case "short2":
                return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_chapter_name_2), i);
            case "short3":
                return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_chapter_name_3), i);
            case "long":
                return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_chapter_name_4), i);
        }
        return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_chapter_name_1), i);
    }

    @NonNull
    @SuppressWarnings("DefaultLocale")
    public static String formatVolumeName(@Nullable String i) {
        // Unknown values of "volume_name_format" fall back to the same format as "short".
        SharedPreferences preferences = (SharedPreferences) KuroReaderApp.getInstance().settings.preferences;
        String type = preferences.getString("volume_name_format", "short");
        if ("short".equals(type)) {
            return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_volume_name_1), i);
        } else if ("short2".equals(type)) {
            return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_volume_name_2), i);
        } else if ("long".equals(type)) {
            return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_volume_name_3), i);
        }
        return String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.utils_fmt_volume_name_1), i);
    }

    /**
     * A one-character volume is padded, so "3" is formatted as "03". An empty title is replaced in
     * the passed object by the file's parent folder name. The title is followed by a space even
     * when there is no volume.
     */
    public static String buildSeriesTitle(ParsedFileName parsedFilename, File file) {
        boolean hasCHapter = parsedFilename.chapter != null;
        boolean hasVolume = parsedFilename.volume != null;
        String volume = parsedFilename.volume;
        if (hasVolume && volume.length() == 1) volume = "0" + parsedFilename.volume; // padding
        if (parsedFilename.title.isEmpty() && file != null && file.getParentFile() != null) {
            parsedFilename.title = file.getParentFile().getName();
        }
        return parsedFilename.title + " " + (hasVolume ? formatVolumeName(volume) : "")
                + (hasCHapter ? " " + formatChapterName(parsedFilename.chapter) : "");
    }

    /**
     * Uses COMPILED_NAME and the volume as given, without the zero padding buildSeriesTitle
     * applies.
     */
    public static String buildComicTitle(ComicBookData comicBookData) {
        boolean hasChapter = comicBookData.CHAPTER != null;
        boolean hasVolume = comicBookData.VOLUME != null;
        return comicBookData.COMPILED_NAME + " " + (hasVolume ? formatVolumeName(comicBookData.VOLUME) : "")
                + (hasChapter ? " " + formatChapterName(comicBookData.CHAPTER) : "");
    }

    /**
     * Traces: "a,,b" gives ["a","b"]; a leading separator gives an empty first item (",a" gives
     * ["","a"]); a trailing one gives an empty last item; "" gives [""]; null gives an empty list.
     */
    public static ArrayList<String> splitString(String s, char by) { // Consecutive separators count as one
        ArrayList<String> c = new ArrayList<>();
        if (s == null) return c;
        int begin = 0;
        char previousC = '\0';
        for (int i = 0; i < s.toCharArray().length; i++) {
            char _c = s.toCharArray()[i];
            if (_c == by && previousC == by) {
                begin = i + 1;
                previousC = _c;
                continue;
            }
            if (_c == by) {
                c.add(s.substring(begin, i));
                begin = i + 1;
            }
            previousC = _c;
        }
        c.add(s.substring(begin));
        return c;
    }

    /**
     * Adds a leading and trailing slash, so "a/b" gives "/a/b/" and "" gives "/". The single
     * replace pass turns each pair of slashes into one, so three slashes in a row still leave two.
     */
    public static String normalizePath(String path) {
        String _norm = path;
        if (!_norm.endsWith("/"))
            _norm += "/";
        if (!_norm.startsWith("/"))
            _norm = "/" + _norm;
        _norm = _norm.replace("//", "/");
        return _norm;
    }

    public static String nullIfEmpty(String input) {
        if (input == null || input.isEmpty()) return null;
        return input;
    }

    /**
     * The animation runs over 400 ms and starts by itself; the end listener is attached only when
     * a callback is given.
     */
    public static void fadeView(final View view, final float endAlpha, final Runnable callback) {
        ViewPropertyAnimator animator = view.animate().alpha(endAlpha).setDuration(400);
        if (callback != null) {
            animator.setListener(new ZoomEndListener(9, callback));
        }
    }

    /** Whether path is the folder itself or lies below it: "/a/bc" is not below "/a/b". */
    public static boolean isInFolder(String path, String folder) {
        // For example "/a/b/c" and "/a/b" are in "/a/b", while "/a/bc" is not, because the folder
        // is compared with a trailing slash.
        return path.equals(folder) || path.startsWith(folder.endsWith("/") ? folder : folder + "/");
    }

    /**
     * Any run of two or more slashes collapses to one, so "/a/" and "b" give "/a/b"; an empty
     * folder becomes "/" and an empty file path returns the folder unchanged.
     */
    public static String combinePath(String folderPath, String filePath) {
        if (folderPath.isEmpty()) folderPath = "/";
        if (filePath.isEmpty()) return folderPath;
        return Pattern.compile("/{2,}").matcher(folderPath + "/" + filePath).replaceAll("/");
    }
}
