package book;

/**
 * One spine item of an EPUB: its manifest id and its path inside the archive (the path served
 * under epub://book/).
 */
public final class EpubChapter {
    public final String id;
    public final String href;

    public EpubChapter(String id, String href) {
        this.id = id;
        this.href = href;
    }
}
