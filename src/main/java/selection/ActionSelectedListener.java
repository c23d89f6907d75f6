package selection;

import android.view.View;
import android.widget.TextView;

import app.reader.ClickHandler;
import app.ui.LongClickHandler;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;
import entries.ActionEntry;
import touch.ActionType;

/**
 * Told which action was picked in TouchActionSettingsFragment for one tap zone of
 * CustomizeReaderActionsActivity, and whether it is on. Kind 1 (opened by a click, ClickHandler):
 * the zone's tap action; kind 2 (opened by a long click, LongClickHandler): its long-tap action.
 * The zone's label is bound again and the nine zones are saved.
 */
public final class ActionSelectedListener {
    public final Object handler;
    public final int index;
    public final View view;
    public final int kind;

    public ActionSelectedListener(Object handler, int index, View view, int kind) {
        this.handler = handler;
        this.index = index;
        this.view = view;
        this.kind = kind;
    }

    public final void onActionSelected(ActionType action, boolean enabled) {
        CustomizeReaderActionsActivity activity = kind == 1
                ? (CustomizeReaderActionsActivity) ((ClickHandler) handler).target
                : (CustomizeReaderActionsActivity) ((LongClickHandler) handler).owner;
        ActionEntry entry = activity.actionStates[index];
        if (kind == 1) {
            entry.tapAction = action;
            entry.tapEnabled = enabled;
        } else {
            entry.longTapAction = action;
            entry.longTapEnabled = enabled;
        }
        activity.bindActionLabel((TextView) view, entry);
        CustomizeReaderActionsActivity.saveActions(activity);
    }
}
