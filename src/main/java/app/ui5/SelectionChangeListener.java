package app.ui5;

/**
 * Told when the selected tab of a VerticalTabLayout changes.
 */
public interface SelectionChangeListener {
    void onSelectionChanged();
}
