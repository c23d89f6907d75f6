package app.reader2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.comic.holder.PageViewHolder;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.FilesTestPage;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test data for the library tests: comic files made on the spot (CBZ written with java.util.zip,
 * pages are PNGs drawn with android.graphics) and the library folder list the app reads
 * ("folder_manager" preferences, key "folder_manager_list", entries s = kind, p = path,
 * v = enabled).
 */
public final class LibraryTestComics {

    private LibraryTestComics() {
    }

    /** A CBZ with the given number of pages, each a small PNG of its own colour. */
    public static File cbz(File dir, String name, int pages) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < pages; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%03d.png", i + 1)));
                zip.write(png(40, 60, Color.rgb(40 * i % 256, 80, 160)));
                zip.closeEntry();
            }
        }
        return file;
    }

    /** A CBZ with one small PNG page per colour given. */
    public static File colourCbz(File dir, String name, int... colours) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < colours.length; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%03d.png", i + 1)));
                zip.write(png(40, 60, colours[i]));
                zip.closeEntry();
            }
        }
        return file;
    }

    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The folder a new user picks in the first setup: two comics of one series and one other.
     * Returns the folder.
     */
    public static File threeComics(File root) throws IOException {
        File dir = new File(root, "Comics");
        dir.mkdirs();
        cbz(dir, "Moon Knight v01.cbz", 3);
        cbz(dir, "Moon Knight v02.cbz", 4);
        cbz(dir, "Sandman v01.cbz", 2);
        return dir;
    }

    /** Makes dir the only (plain, enabled) library folder. */
    public static void setLibraryFolder(Context context, File dir) throws Exception {
        JSONObject folder = new JSONObject();
        folder.put("s", 0);
        folder.put("p", dir.getAbsolutePath());
        folder.put("v", true);
        context.getSharedPreferences("folder_manager", Context.MODE_PRIVATE).edit()
                .putString("folder_manager_list", new JSONArray().put(folder).toString()).commit();
    }

    /** Taps a view a user can see (shown, laid out with a size) and lets the UI thread run. */
    public static void tap(View view) {
        FilesTestPage.shown(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh process start: the app's singletons (with the receivers registered in them) and the
     * lists it loaded in an earlier start go, the application starts.
     */
    public static void freshProcess() {
        KuroReaderApp.instance = null;
        app.database.ComicDatabase.instance = null;
        broadcast.BroadcastQueue.instance = null;
        KuroReaderApp application = (KuroReaderApp) RuntimeEnvironment.getApplication();
        application.comics = null;
        application.recentComics = null;
        application.onCreate();
    }

    /**
     * What a returning user sees: the first setup is done, all-files access is granted, the main
     * activity is started and its library page (LibraryFlexFragment) is returned.
     */
    public static LibraryFlexFragment startLibrary() {
        freshProcess();
        KuroReaderApp.getInstance().settings.setBoolean("first_time_app", false);
        KuroReaderApp.getInstance().settings.setBoolean("storage_mode_defined", true);
        KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", false);
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        // the pages are set up once the app's comic list is loaded on a background thread
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LibraryFlexFragment && fragment.getView() != null) {
                    return (LibraryFlexFragment) fragment;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the library page is not shown");
    }

    /**
     * Runs the library scan the way the library menu does (LibraryFlexFragment.showUpdateDialog:
     * LoadingDialogFragment "lib_update_dialog", which starts LibraryUpdateTask at once when
     * "sync_library_disable_dialog" is set) and waits for it to finish.
     */
    public static void scan(LibraryFlexFragment library) throws Exception {
        KuroReaderApp.getInstance().settings.setBoolean("sync_library_disable_dialog", true);
        library.showUpdateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialogFragment dialog = (LoadingDialogFragment) library.activity.getSupportFragmentManager()
                .findFragmentByTag("lib_update_dialog");
        dialog.loader.join(60000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The library page with dir as its folder, scanned (startLibrary, scan; the page reloads its
     * list itself when the scan ends), the finished scan's dialog closed.
     */
    public static LibraryFlexFragment scannedLibrary(File dir) throws Exception {
        setLibraryFolder(RuntimeEnvironment.getApplication(), dir);
        LibraryFlexFragment library = startLibrary();
        scan(library);
        ((LoadingDialogFragment) library.activity.getSupportFragmentManager().findFragmentByTag("lib_update_dialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }

    /**
     * Runs the main looper until a reader's pager (read anew each round: the reader may not exist yet) is
     * at position and that page's view draws colour at its centre; fails otherwise.
     */
    public static void waitForPageColour(Supplier<ViewPager2> pager, int position, int colour) throws InterruptedException {
        int center = 0;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ViewPager2 shownPager = pager.get();
            if (shownPager != null && shownPager.getCurrentItem() == position
                    && shownPager.getChildAt(0) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) shownPager.getChildAt(0);
                PageViewHolder holder = (PageViewHolder) list.findViewHolderForAdapterPosition(position);
                View page = holder == null ? null : holder.pageImage;
                if (page != null && page.getWidth() > 0 && page.getHeight() > 0) {
                    Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    page.draw(new Canvas(shown));
                    center = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
                    if (center == colour) return;
                }
            }
            Thread.sleep(50);
        }
        fail("page " + (position + 1) + " is not shown (centre pixel " + Integer.toHexString(center) + ")");
    }
}
