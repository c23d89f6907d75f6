package app.state;

/**
 * The saved state of a view whose parent saved nothing (AbsSavedState's EMPTY_STATE).
 */
public final class NoSuperState extends ParcelableSuperState {
}
