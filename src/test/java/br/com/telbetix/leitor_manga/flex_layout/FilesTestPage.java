package br.com.telbetix.leitor_manga.flex_layout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.comic.model.FileHeader;
import app.filemanager.backend.FilesStorageBackendTest;
import app.reader2.LibraryTestComics;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The file manager page (FlexMainActivity page 2) for the Files* tests: started as a returning user
 * (LibraryTestComics.startLibrary) with the primary volume the file manager lists, its rows by
 * name, and a wait for its background threads.
 */
public final class FilesTestPage {

    private FilesTestPage() {
    }

    public static FileManagerFlexFragment start() {
        FilesStorageBackendTest.addPrimaryVolume(RuntimeEnvironment.getApplication());
        LibraryFlexFragment library = LibraryTestComics.startLibrary();
        for (Fragment fragment : library.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileManagerFlexFragment) {
                return (FileManagerFlexFragment) fragment;
            }
        }
        throw new AssertionError("the file manager page is not shown");
    }

    /** Idles the UI thread until done holds (background threads post their results to it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static List<String> names(FileManagerFlexFragment page) {
        List<String> names = new ArrayList<>();
        for (FileHeader header : page.fileAdapter.pages) {
            names.add(header.filename);
        }
        return names;
    }

    /** The list laid out on a phone screen; returns the row of the named entry. */
    public static View row(FileManagerFlexFragment page, String name) {
        page.fileList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.fileList.layout(0, 0, 1080, 1920);
        int index = names(page).indexOf(name);
        assertTrue(name + " is listed", index >= 0);
        return page.fileList.getChildAt(index);
    }

    /**
     * In a shown folder browser: a tap on the primary volume's row opens it, a tap on the folder's row
     * enters it, and once the folder has loaded the browser's select button hands the folder on. Each
     * view tapped is shown and has a size.
     */
    public static void pickFolder(AdvancedFilePickerBrowser picker, File folder) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        LibraryTestComics.tap(((ViewGroup) picker.pickerController.findLocalSource().rootView.findViewById(R.id.page_exporter_group)).getChildAt(0));
        waitFor(() -> listedRow(picker, folder.getName()) != null);
        LibraryTestComics.tap(listedRow(picker, folder.getName()));
        TextView path = picker.getView().findViewById(R.id.path_text);
        waitFor(() -> picker.fileList.isShown() && folder.getName().equals(path.getText().toString()));
        LibraryTestComics.tap(picker.getView().findViewById(R.id.home_button));
    }

    private static View listedRow(AdvancedFilePickerBrowser picker, String name) {
        for (int i = 0; i < picker.fileList.getChildCount(); i++) {
            View row = picker.fileList.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.text_filename)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
