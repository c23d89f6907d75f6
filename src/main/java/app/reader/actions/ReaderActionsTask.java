/*
 * Confirmation popup whose onConfirm behaviour is chosen by kind. Kind 0 restores the reader's
 * default tap and long-tap actions in a CustomizeReaderActionsActivity and saves them. Any other
 * kind removes a page through an EntryListAdapter's host. owner and target must have the types
 * that the chosen branch casts them to.
 */
package app.reader.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entries.ActionEntry;

import touch.ActionType;
import touch.TapZone;

import app.comic.editor.EntryListAdapter;

import app.ui.reader.OverlayPopup;

import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

import comicinfo.PageInfo;

public final class ReaderActionsTask extends OverlayPopup {
    public final int kind;
    public final Object owner;
    public final Object target;

    /**
     * For kind 0, owner must be the customize activity and target the ViewGroup holding the action
     * labels. For any other kind, owner is an EntryListAdapter and target a PageInfo.
     */
    public ReaderActionsTask(Object owner, Context context, View anchor, Object target, int kind) {
        super(context, anchor);
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        switch (kind) {
            case  0:
                // Reset all nine tap zones to their default actions and rebind the labels
                CustomizeReaderActionsActivity act = (CustomizeReaderActionsActivity) this.owner;
                // Each of the default arrays and actionStates must have at least nine entries,
                // indexed 0 to 8 like the TapZone indices.
                for(int i = 0; i < 9; i++) {
                    ActionType[] defaultTaps = act.defaultTapActions;
                    ActionType[] defaultLongTaps = act.defaultLongTapActions;
                    act.actionStates[i] = ActionEntry.create(TapZone.fromIndex(i), defaultTaps[i], true, defaultLongTaps[i], true);
                }
                // Runs as a second pass, after every state has been rebuilt, so each label shows
                // its new default. The click listeners are attached again for each label.
                for (int i = 0; i < 9; i++) {
                    int viewId = act.actionViewIds[i];
                    ViewGroup view = (ViewGroup) this.target;
                    TextView textView = view.findViewById(viewId);
                    act.bindActionLabel(textView, act.actionStates[i]);
                    textView.setOnClickListener(act.clickListener);
                    textView.setOnLongClickListener(act.longClickListener);
                }
                // Saving happens only after both passes, so what is stored matches what is shown.
                CustomizeReaderActionsActivity.saveActions(act);
                break;
            // Any nonzero kind deletes the target page from the adapter's host.
            default:
                    ((EntryListAdapter) this.owner).host.removePage((PageInfo) this.target);
                break;
        };
    }
}
