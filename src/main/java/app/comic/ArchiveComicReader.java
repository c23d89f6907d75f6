package app.comic;

/**
 * A book read from one archive file (CBZ, CBR, CB7, CBT): its pages are the image entries of the
 * PageMetadata that ComicReaderFactory chose for the file.
 */
public final class ArchiveComicReader extends ComicReader {
    public final PageMetadata archive;

    public ArchiveComicReader(PageMetadata archive) {
        this.archive = archive;
    }

    @Override
    public final PageMetadata getArchive() {
        return this.archive;
    }

    @Override
    public final boolean isSimpleArchive() {
        return true;
    }
}
