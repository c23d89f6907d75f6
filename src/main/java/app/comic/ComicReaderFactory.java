package app.comic;

import android.content.Context;
import android.net.Uri;

import app.comic.model.FileHeader;
import app.documents.DocumentFileUtils;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CB7File;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBRFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBTFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBZFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a book as a ComicReader: a folder of images becomes a FolderComicReader, an archive an
 * ArchiveComicReader over the archive class its first bytes (or else its extension) name. The
 * from* methods return the book opened, the caller then scans it with its progress listener; the
 * load* methods return it scanned, ready to read pages.
 */
public final class ComicReaderFactory {

    private ComicReaderFactory() {
    }

    /** A local file or folder; scan reads its page list at once. */
    public static ComicReader fromFile(Context context, File file, boolean scan) throws Exception {
        ComicReader reader;
        if (file.isDirectory()) {
            FileHeader header = FileHeader.parse(file.getAbsolutePath());
            header.isFolder = true;
            reader = new FolderComicReader();
            reader.openBook(context, header);
        } else {
            reader = new ArchiveComicReader(archiveFor(sniff(file), file.getName()));
            reader.openFile(file, context);
        }
        if (scan) {
            reader.scanEntries(null);
        }
        return reader;
    }

    /** A file or folder of any provider (local, document, network). */
    public static ComicReader fromHeader(Context context, FileHeader header) throws Exception {
        ComicReader reader;
        if (header.isFolder) {
            reader = new FolderComicReader();
        } else {
            String name = header.filename != null ? header.filename : header.path;
            byte[] magic = null;
            if (header.provider == 0 && header.path != null) {
                magic = sniff(new File(header.path));
            } else if (header.uri != null) {
                try (InputStream in = context.getContentResolver().openInputStream(header.uri)) {
                    magic = in == null ? null : in.readNBytes(262);
                } catch (Exception ignored) {
                }
            }
            reader = new ArchiveComicReader(archiveFor(magic, name));
        }
        reader.openBook(context, header);
        return reader;
    }

    /** A library comic: its file, or its folder for a folder comic. */
    public static ComicReader fromComic(Context context, ComicBookData comic) throws Exception {
        return fromHeader(context, headerOf(comic));
    }

    public static ComicReader loadHeader(Context context, FileHeader header) throws Exception {
        ComicReader reader = fromHeader(context, header);
        reader.scanEntries(null);
        return reader;
    }

    public static ComicReader loadComic(Context context, ComicBookData comic) throws Exception {
        ComicReader reader = fromComic(context, comic);
        reader.scanEntries(null);
        return reader;
    }

    public static ComicReader loadPath(Context context, String path) throws Exception {
        return fromFile(context, new File(path), true);
    }

    /**
     * Where a library comic lives: filepath is the folder holding FILENAME, or the file itself;
     * document comics keep their uri (or the document uri of their path).
     */
    public static FileHeader headerOf(ComicBookData comic) {
        String path = comic.filepath;
        File file = new File(path);
        if (comic.FILENAME != null && !file.isFile() && !path.endsWith("/" + comic.FILENAME)) {
            File child = new File(path, comic.FILENAME);
            if (comic.fileSource != 0 || child.exists()) {
                path = path + "/" + comic.FILENAME;
            }
        }
        FileHeader header = new FileHeader();
        header.provider = comic.fileSource;
        header.filename = comic.FILENAME;
        header.size = comic.fileSize;
        header.path = path;
        header.extension = comic.type;
        if (comic.fileSource != 0) {
            header.uri = comic.uri == null ? DocumentFileUtils.toDocumentUri(path) : Uri.parse(comic.uri);
        } else {
            header.isFolder = new File(path).isDirectory();
        }
        return header;
    }

    /** The first 262 bytes of a file, enough for the zip, rar, 7z and tar signatures. */
    private static byte[] sniff(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return in.readNBytes(262);
        } catch (IOException e) {
            return null;
        }
    }

    /** The archive class for these first bytes, or else for the name's extension (zip by default). */
    public static ComicArchive archiveFor(byte[] magic, String name) throws IOException {
        if (magic != null && magic.length >= 4) {
            if (magic[0] == 'P' && magic[1] == 'K') {
                return new CBZFile();
            }
            if (magic[0] == 'R' && magic[1] == 'a' && magic[2] == 'r' && magic[3] == '!') {
                return new CBRFile();
            }
            if (magic[0] == '7' && magic[1] == 'z' && (magic[2] & 0xFF) == 0xBC && (magic[3] & 0xFF) == 0xAF) {
                return new CB7File();
            }
            if (magic.length >= 262 && magic[257] == 'u' && magic[258] == 's' && magic[259] == 't'
                    && magic[260] == 'a' && magic[261] == 'r') {
                return new CBTFile();
            }
        }
        String extension = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "cbr":
            case "rar":
                return new CBRFile();
            case "cb7":
            case "7z":
                return new CB7File();
            case "cbt":
            case "tar":
                return new CBTFile();
            default:
                return new CBZFile();
        }
    }
}
