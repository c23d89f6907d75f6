package app.dispatch2;

/**
 * Two mutable slots tagged with a kind. Kind 14 (ZoomItemAnimator): first holds the PageFetcher built
 * around the animator, second the running gesture's ZoomScale, or null between gestures.
 */
public final class TypedHolder {

    public final int kind;

    public Object first;

    public Object second;

    public TypedHolder(int kind) {
        this.kind = kind;
    }
}
