package app.ui5;

/**
 * Told when a view or sheet has been dismissed by the user.
 */
public interface DismissListener {
    void onDismiss();
}
