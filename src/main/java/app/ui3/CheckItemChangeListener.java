package app.ui3;

/**
 * Told when a checkable view's checked state changes.
 */
public interface CheckItemChangeListener {
    void onCheckChanged(boolean checked);
}
