package events;

/**
 * The result route of a list dialog: target is the dialog, extra the screen its choice acts on
 * (kind 2: the BookmarkSortDialog and the ReaderFragment a chosen bookmark moves). The bookmark
 * row's click (app.reader.ActionClickListener kind 9) closes target and moves extra.
 */
public final class DialogResultCallback {
    public final Object target;
    public final int kind;
    public final Object extra;

    public DialogResultCallback(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }
}
