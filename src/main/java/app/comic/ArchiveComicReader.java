package app.comic;

/**
 * A book read from one archive file (CBZ, CBR, CB7, CBT): its pages are the image entries of the
 * ComicArchive that ComicReaderFactory chose for the file.
 */
public final class ArchiveComicReader extends ComicReader {
    public final ComicArchive archive;

    public ArchiveComicReader(ComicArchive archive) {
        this.archive = archive;
    }

    @Override
    public final ComicArchive getArchive() {
        return this.archive;
    }

    @Override
    public final boolean isSimpleArchive() {
        return true;
    }
}
