package sheet;

/**
 * Marks a callback of a bottom sheet dialog.
 */
public interface SheetCallback {
}
