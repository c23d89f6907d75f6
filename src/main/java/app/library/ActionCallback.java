package app.library;

/**
 * Told by a library list in selection mode that its selection changed (an item was checked or
 * unchecked), so the host can refresh its counter.
 */
public interface ActionCallback {
    void onSelectionChanged();
}
