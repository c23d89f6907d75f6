/*
 * Checks ComicDatabase on Robolectric's application by inserting comics built by small helpers and
 * reading back what the queries return. The queries covered are the full listing, lookup by id,
 * stored reading progress, collection links, author links filtered by role and the folder listing.
 * The insert helper finds the stored row by name in getAllComics, so every test works with the id
 * the database assigned. Role filters are strings of role codes joined by a comma and a space, and
 * a null filter lists every link.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.bookmark.ParcelRecord;
import app.model.ChapterEntry;
import app.reader2.PageInfo;
import comicinfo.ComicInfo;
import roles.AuthorRole;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library database the scan, the reader and the collections rest on: a comic inserted is
 * listed and read back, reading progress is stored, a comic joins and leaves a collection, and
 * lookups of rows that are not there give null.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDatabaseTest {

    private ComicDatabase db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        // A new ComicDatabase is opened before every test, so each test starts from its own
        // handle.
        db = new ComicDatabase(context);
    }

    /**
     * The default folder is the same path comic() sets, so a plain insert stores a comic of the
     * Comics folder.
     */
    private ComicBookData insert(String name) {
        return insert(name, "/storage/emulated/0/Comics");
    }

    /** A comic of the Comics folder, not yet inserted. */
    private static ComicBookData comic(String name) {
        // Only the name, file name, folder and serieId are set here, so tests that pass comic()
        // straight to insertComic store a comic without a page count or type.
        ComicBookData comic = new ComicBookData();
        comic.COMPILED_NAME = name;
        comic.FILENAME = name + ".cbz";
        comic.filepath = "/storage/emulated/0/Comics";
        comic.serieId = -1;
        return comic;
    }

    private ComicBookData insert(String name, String folder) {
        ComicBookData comic = comic(name);
        comic.filepath = folder;
        // These 24 pages are the count insertedComicIsListedAndReadBack expects to read back.
        comic.numPages = 24;
        comic.type = "cbz";
        db.insertComic(comic);
        // The stored row, with its id, is picked from the full listing by compiled name. An
        // unlisted name fails the test here instead of failing later on a null.
        for (Object o : db.getAllComics()) {
            ComicBookData c = (ComicBookData) o;
            if (name.equals(c.COMPILED_NAME)) return c;
        }
        throw new AssertionError("inserted comic not listed: " + name);
    }

    @Test
    public void insertedComicIsListedAndReadBack() {
        ComicBookData stored = insert("Akira 01");
        assertEquals("Akira 01.cbz", stored.FILENAME);
        assertEquals(24, stored.numPages);
        // The lookup by id uses the id the listing gave, so this checks that both reads return the
        // same row.
        ComicBookData byId = db.getComic(stored.id);
        assertNotNull(byId);
        assertEquals("Akira 01", byId.COMPILED_NAME);
        assertEquals("/storage/emulated/0/Comics", byId.filepath);
    }

    @Test
    public void readingProgressIsStored() {
        ComicBookData stored = insert("Monster 03");
        // Page 7 must come back as savedPage and 12 as maxPage.
        db.updateReadingProgress(stored.id, -1, 7, 12);
        ComicBookData read = db.getComic(stored.id);
        assertEquals(7, read.savedPage);
        assertEquals(12, read.maxPage);
    }

    @Test
    public void comicJoinsAndLeavesACollection() {
        ComicBookData stored = insert("Blame 02");
        // The collection row is written by name straight into the collection table through the
        // writable handle. getCollection then finds it by that name and gives its index.
        ContentValues cv = new ContentValues();
        cv.put("name", "To read");
        ((SQLiteDatabase) db.mainWritable).insert("collection", null, cv);
        ParcelRecord collection = db.getCollection("To read");
        assertNotNull(collection);
        // The link pairs the collection's index with the comic's id. getCollectionBookIds gives
        // the collection indexes a comic belongs to, here exactly one.
        db.insertCollectionBook(collection.index, stored.id);
        ArrayList ids = db.getCollectionBookIds(stored.id);
        assertEquals(1, ids.size());
        assertEquals(collection.index, ((Integer) ids.get(0)).intValue());
        // Deleting the same pair leaves the comic in no collection, so the list is empty and not
        // null.
        db.deleteCollectionBook(collection.index, stored.id);
        assertTrue(db.getCollectionBookIds(stored.id).isEmpty());
    }

    @Test
    public void categoriesFollowTheRoleFilter() {
        ComicBookData comic = comic("Akira 02");
        // The author is given without a role, and the checks below expect it to be stored as a
        // writer link.
        comic.author = "Katsuhiro Otomo";
        db.insertComic(comic);
        String writer = String.valueOf(AuthorRole.WRITER.code);
        // A writer-or-inker filter must find exactly one link, titled with the author's name and
        // tagged with the writer code as a string.
        ArrayList links = db.loadCategories(writer + ", " + AuthorRole.INKER.code);
        assertEquals(1, links.size());
        assertEquals("Katsuhiro Otomo", ((ChapterEntry) links.get(0)).title);
        assertEquals(writer, ((ChapterEntry) links.get(0)).tag);
        // A null filter lists every link, still one here, while an editor-only filter lists none.
        assertEquals(1, db.loadCategories(null).size());
        assertTrue(db.loadCategories(String.valueOf(AuthorRole.EDITOR.code)).isEmpty());
    }

    @Test
    public void missingRowsGiveNull() {
        // An id and a name that were never inserted give null, and an unknown comic gives an empty
        // list of collection ids.
        assertNull(db.getComic(987654));
        assertNull(db.getCollection("no such collection"));
        assertTrue(db.getCollectionBookIds(987654).isEmpty());
    }

    @Test
    public void savingAComicAgainKeepsOneAuthorLink() {
        ComicBookData stored = insert("Akira 03");
        stored.author = "Katsuhiro Otomo";
        // Saving the same comic twice must still leave a single writer link for the one name.
        db.updateComic(stored);
        db.updateComic(stored);
        assertEquals(1, db.loadCategories(String.valueOf(AuthorRole.WRITER.code)).size());
    }

    /** "A, B" in a ComicInfo role: each name is saved as an author and linked to the comic. */
    @Test
    public void eachNameOfARoleListIsLinkedToTheComic() {
        ComicBookData comic = comic("Akira 04");
        comic.info = new ComicInfo();
        // Two names joined by a comma and a space must become two penciller links.
        comic.info.penciller = "Katsuhiro Otomo, Takumi Nagayasu";
        db.insertComic(comic);
        assertEquals(2, db.loadCategories(String.valueOf(AuthorRole.PENCILLER.code)).size());
    }

    @Test
    public void aSiblingFolderIsNoSubfolderOfTheLibraryFolder() {
        // The sibling folder's path begins with the library folder's path but has no slash after
        // it. Only the comic of the real subfolder may be listed.
        insert("Inside", "/storage/emulated/0/Manga/Vol1");
        insert("Beside", "/storage/emulated/0/Manga2");
        PageInfo folder = new PageInfo();
        folder.path = "/storage/emulated/0/Manga";
        ArrayList folders = new ArrayList();
        folders.add(folder);
        ArrayList comics = db.getComics(true, folders, 0);
        assertEquals(1, comics.size());
        assertEquals("Inside", ((ComicBookData) comics.get(0)).COMPILED_NAME);
    }
}
