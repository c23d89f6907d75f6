/*
 * Receives three notifications: a visibility toggle, an enabled change, and a reset.
 */
package app.model;

public interface PageHistoryListener
{
    void onToggled(boolean dualPanelLayVisible);
    void onEnabledChanged(boolean enabled);
    void onReset();
}
