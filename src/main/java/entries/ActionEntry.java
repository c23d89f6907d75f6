package entries;

import touch.ActionType;
import touch.TapZone;

/**
 * The actions of one reader tap zone: what a tap and what a long tap do, each on or off.
 */
public final class ActionEntry {
    public TapZone zone;
    public ActionType tapAction;
    public boolean tapEnabled;
    public ActionType longTapAction;
    public boolean longTapEnabled;

    public static ActionEntry create(TapZone zone, ActionType tapAction, boolean tapEnabled, ActionType longTapAction, boolean longTapEnabled) {
        ActionEntry entry = new ActionEntry();
        entry.zone = zone;
        entry.tapAction = tapAction;
        entry.tapEnabled = tapEnabled;
        entry.longTapAction = longTapAction;
        entry.longTapEnabled = longTapEnabled;
        return entry;
    }
}
