package app.types;

/**
 * Maps a page model's type (PageModel.type: 1 stored comic, 2 open reader, 3 plain file) to the
 * position of that kind, 0 to 2; any other value gives -1.
 */
public final class PageTypeIndex {
    private PageTypeIndex() {
    }

    public static int ordinal(int type) {
        return type >= 1 && type <= 3 ? type - 1 : -1;
    }
}
