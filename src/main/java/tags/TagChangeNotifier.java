package tags;

/**
 * Set on a TagChipInputLayout by the field binder that owns it; target is that binder
 * (app.comic.editor.TagFieldBinder), which receives the joined chip text after every change.
 */
public final class TagChangeNotifier {
    public final Object target;

    public TagChangeNotifier(Object target) {
        this.target = target;
    }
}
