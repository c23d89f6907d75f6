/*
 * Opens a three-chapter comic from the library's first card in ViewerActivity, then presses reader
 * toolbar buttons found by their action-id tag. Each press is followed by checks on the database,
 * the settings, the fragments shown or the intents started. Setup stores a button layout that adds
 * five extra actions to the toolbar, so every action under test has a button. The reader loads
 * pages and spreads in the background, so waitFor polls a condition while the looper clock moves
 * forward. Each test works on the ViewerActivity and ReaderFragment made in setup.
 */
package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.ParcelRecord;
import app.comic.holder.PageViewHolder;
import app.reader2.LibraryTestComics;
import app.ui6.TableOfContentsFragment;
import app.ui6.ComicBookListFragment;
import app.ui5.ConfirmDialogFragment;
import app.ui6.ComicSelectionFragment;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderSettingsDialogFragment;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import imagefit.ImageFitMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reader's action buttons, pressed as a user does in the reader of a library comic (opened
 * from its card). The buttons that no bar shows by default (favourite, collection, share, auto
 * crop, batch delete) are put in the plugin bar, as the button customization screen
 * (SplitViewerSetupActivity) stores it in "reader_buttons_position".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActionsTest {
    /**
     * Holds the comic archive; each test gets its own copy.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File comicFile;
    private ViewerActivity activity;
    private ReaderFragment reader;

    /**
     * Each test starts on page 1 of a comic recognised as a library comic, with the first page
     * holder bound.
     */
    @Before
    public void openTheReaderOnALibraryComic() throws Exception {
        File comics = tmp.newFolder("Comics");
        // three chapters of one page each
        comicFile = new File(comics, "Saga v01.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(comicFile))) {
            for (int i = 1; i <= 3; i++) {
                // Each image sits in its own "Chapter i" folder, which gives the three chapters
                // the table of contents lists.
                zip.putNextEntry(new ZipEntry("Chapter " + i + "/00" + i + ".png"));
                // The red channel is 80, 160 and 240 for chapters 1 to 3, so the pages differ.
                zip.write(LibraryTestComics.png(40, 60, Color.rgb(80 * i, 80, 160)));
                zip.closeEntry();
            }
        }
        LibraryFlexFragment library = LibraryTestComics.scannedLibrary(comics);
        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).edit()
                .putString("reader_buttons_position", "308:2;313:2;311:2;314:2;312:2").commit();
        RecyclerView cards = library.recyclerView;
        // Measure specs of 0 are UNSPECIFIED; the explicit layout then gives the list a size, so
        // the holder at position 0 exists.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The card click starts the viewer; the same intent builds the ViewerActivity under test.
        Intent intent = shadowOf(library.activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        // currentPage counts from 1: the first page is 1, and the third chapter's page is 3.
        waitFor(() -> activity.readerFragment != null && activity.readerFragment.pageSource != null
                && activity.readerFragment.currentPage == 1 && pageHolder(0) != null);
        reader = activity.readerFragment;
        assertTrue(reader.isLibraryComic);
    }

    @Test
    public void favouriteMarksTheComicFavouriteInTheDatabase() throws Exception {
        press(308);
        assertTrue(KuroReaderApp.getInstance().comicLibrary.getComic(reader.comicData.id).favorite);
    }

    @Test
    public void collectionPutsTheComicInTheTickedCollection() throws Exception {
        // a collection the user made earlier (LibraryCollectionsTest makes one through the library menu)
        ContentValues row = new ContentValues();
        row.put("name", "To read");
        ((SQLiteDatabase) KuroReaderApp.getInstance().comicLibrary.mainWritable).insert("collection", null, row);
        ParcelRecord collection = KuroReaderApp.getInstance().comicLibrary.getCollection("To read");

        press(313);
        ComicBookListFragment dialog = (ComicBookListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("manage_collection_dialog");
        RecyclerView list = dialog.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The only collection is at row 0; clicking it ticks it and adds the comic.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(reader.comicData.id)
                .contains(collection.index));
    }

    @Test
    public void fitModeStepsToFitAutoAndThePageViewUsesIt() throws Exception {
        // The page image starts with CENTER_INSIDE; after the press, both the bound view and the
        // stored setting must report FIT_AUTO.
        assertEquals(ImageFitMode.CENTER_INSIDE, pageHolder(0).pageImage.fitMode);
        press(303);
        waitFor(() -> pageHolder(0) != null && pageHolder(0).pageImage.fitMode == ImageFitMode.FIT_AUTO);
        assertEquals(ImageFitMode.FIT_AUTO, KuroReaderApp.getInstance().settings.getImageFitMode());
    }

    @Test
    public void pageLayoutSwitchesToDoublePages() throws Exception {
        // the user ticked "don't show again" on the double-page notice earlier (while it is on
        // screen the switch waits for the page mapping to end after it is closed)
        KuroReaderApp.getInstance().settings.setBoolean("DialogShow_double_page", false);
        press(304);
        // the pages are mapped to spreads in the background, then shown two by two
        waitFor(() -> reader.isDoublePage && reader.pageSource.doublePage);
        // Mode 3 is the stored value for double pages.
        assertEquals(3, KuroReaderApp.getInstance().settings.getPageDisplayMode());
    }

    /**
     * The first switch to double pages shows the notice: its "don't show again" box and OK are
     * there; OK turns automatic page mapping on, and the next switch (to automatic double pages)
     * shows the pages two by two without the notice.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDoublePageNoticeIsConfirmedAndRemembered() throws Exception {
        press(304);
        // The notice comes from a ConfirmDialogFragment found under the tag "dialog_licence".
        ConfirmDialogFragment notice = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_licence");
        CheckBox dontShowAgain = notice.getView().findViewById(R.id.confirm_checkbox);
        Button ok = notice.getView().findViewById(R.id.confirm_button_2);
        for (View view : new View[]{dontShowAgain, ok}) {
            assertTrue(view.isShown());
            assertTrue(view.getWidth() > 0);
        }
        dontShowAgain.performClick();
        ok.performClick();
        idle();
        assertFalse(notice.isAdded());
        assertTrue(((SharedPreferences) reader.preferences.prefs).getBoolean("double_page_automap", false));

        press(304);
        // With "don't show again" ticked, the second press shows no notice at all.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_licence"));
        waitFor(() -> reader.isDoublePage && reader.pageSource.doublePage);
    }

    @Test
    public void shareSendsTheComicFile() throws Exception {
        press(311);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI with the app's provider authority, and its path
        // ends with the file's absolute path.
        assertEquals("br.com.telbetix.kuro_reader.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(comicFile.getAbsolutePath()));
    }

    @Test
    public void tableOfContentsListsTheChaptersAndATapJumps() throws Exception {
        press(306);
        // The table of contents is added to the reader's parent fragment manager; its adapter is
        // set after the chapters load.
        TableOfContentsFragment toc = (TableOfContentsFragment) reader.getParentFragmentManager().findFragmentByTag("toc_dialog");
        waitFor(() -> toc.recyclerView.getAdapter() != null);
        RecyclerView list = toc.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 2 is chapter 3, which holds only the third page, so the jump lands on page 3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> reader.currentPage == 3);
    }

    @Test
    public void comicInfoShowsTheComicsDetailsWithItsTitle() throws Exception {
        press(301);
        Fragment info = activity.getSupportFragmentManager().findFragmentByTag("ComicInfoFragment");
        assertNotNull(info);
        // The view is looked up by its numeric resource id.
        TextView title = info.getView().findViewById(2131362726); // the details title, as ComicDetailFragment names it
        assertTrue(title.getText().toString(), title.getText().toString().contains("Saga"));
    }

    @Test
    public void autoCropTurnsCroppingOn() throws Exception {
        assertFalse(KuroReaderApp.getInstance().settings.isAutoCropImage());
        press(314);
        assertTrue(KuroReaderApp.getInstance().settings.isAutoCropImage());
    }

    @Test
    public void batchDeleteRemovesTheComicAndItsFile() throws Exception {
        int id = reader.comicData.id;
        // The delete picker is found in the reader's parent fragment manager under the tag
        // "batch_delete".
        press(312);
        ComicSelectionFragment picker = (ComicSelectionFragment) reader.getParentFragmentManager().findFragmentByTag("batch_delete");
        ((CheckBox) picker.rootView.findViewById(R.id.checkBoxDeleteSource)).setChecked(true);
        picker.rootView.findViewById(R.id.confirm).performClick();
        waitFor(() -> !comicFile.exists());
        // with no other comic to go on to, the reader closes
        waitFor(() -> !picker.isAdded() && activity.isFinishing());
        // The comic's id must also be gone from the app's in-memory list.
        for (ComicBookData comic : KuroReaderApp.getInstance().getComicsCopy()) {
            assertTrue(comic.id != id);
        }
    }

    @Test
    public void quickSettingsChangesApplyToTheReaderWhenClosed() throws Exception {
        press(307);
        // The quick settings dialog sits in the reader's child manager, and its settings fragment
        // sits in the dialog's own child manager.
        ReaderSettingsDialogFragment dialog = (ReaderSettingsDialogFragment) reader.getChildFragmentManager()
                .findFragmentByTag("ReaderQuickSettingsFragment");
        SettingsNavigationActivity.ReaderSettingsFragment settings = (SettingsNavigationActivity.ReaderSettingsFragment)
                dialog.getChildFragmentManager().findFragmentById(R.id.tab_content_container);
        ((TwoStatePreference) settings.findPreference("black_background")).performClick();
        dialog.getView().findViewById(R.id.closeButton).performClick();
        idle();
        // The reader's background turns black only after the dialog is closed, not at the moment
        // the preference is toggled.
        assertEquals(Color.BLACK, ((ColorDrawable) reader.rootView.getBackground()).getColor());
    }

    @Test
    public void aLongPressOnQuickSettingsOpensTheFullSettings() throws Exception {
        View button = activity.getWindow().getDecorView().findViewWithTag(307);
        // performLongClick returns true only when a long-click listener consumed the event.
        assertTrue(button.performLongClick());
        assertEquals(SettingsNavigationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachButtonOfTheBarsShowsItsOwnWord() {
        List<View> buttons = new ArrayList<>();
        // Walks the whole window, so every toolbar counts, including the plugin bar.
        collectButtons(activity.getWindow().getDecorView(), buttons);
        // back, the chapter and book buttons and the thirteen action buttons
        assertEquals(18, buttons.size());
        HashSet<String> words = new HashSet<>();
        List<Bitmap> looks = new ArrayList<>();
        for (View button : buttons) {
            assertTrue(button.isShown() && button.getWidth() > 0);
            words.add(button.getContentDescription().toString());
            // Each button is drawn into its own bitmap and compared pixel by pixel with every
            // earlier one; 18 buttons make 153 comparisons.
            Bitmap look = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(look));
            for (Bitmap other : looks) {
                assertFalse("two buttons look the same", look.sameAs(other));
            }
            looks.add(look);
        }
        // A set of descriptions the same size as the list means no two buttons share a word.
        assertEquals(buttons.size(), words.size());
    }

    /**
     * Adds each shown CircleButton and looks inside other view groups; a shown CircleButton's own
     * children are not searched.
     */
    private static void collectButtons(View view, List<View> buttons) {
        if (view instanceof CircleButton && view.isShown()) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /** Clicks the reader's toolbar button of that action id, as a tap does. */
    private void press(int actionId) {
        // The int id is boxed to an Integer, and findViewWithTag matches it with equals against
        // the button's tag.
        View button = activity.getWindow().getDecorView().findViewWithTag(actionId);
        assertNotNull("button " + actionId + " is on the reader's toolbar", button);
        button.performClick();
        idle();
    }

    /**
     * Returns null while the pager or its inner RecyclerView is not there yet, or when that
     * position has no bound holder.
     */
    private PageViewHolder pageHolder(int position) {
        ReaderFragment reader = activity.readerFragment;
        if (reader == null || reader.pager == null || !(reader.pager.getChildAt(0) instanceof RecyclerView)) return null;
        return (PageViewHolder) ((RecyclerView) reader.pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Gives up after 200 rounds, about 10 s of looper time plus 4 s of sleep, and then fails
     * through the final assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Unlike a plain idle, this moves the clock forward 50 ms, so tasks posted with short
        // delays also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
