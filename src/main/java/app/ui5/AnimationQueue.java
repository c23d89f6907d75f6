package app.ui5;

/**
 * Animations played one after another: TaskRunnable's default kind is posted when one ends and
 * starts the next.
 */
public interface AnimationQueue {
    void runNext();
}
