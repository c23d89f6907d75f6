/*
 * Handles long clicks in one of three ways chosen by mode. Modes 0 and 1 start a drag of the
 * long-clicked CircleButton, using a ButtonDragShadow built from the button's icon. The button
 * itself is passed as local state for DragHandler and is hidden once the drag has started. Any
 * other mode finds the view's id in CustomizeReaderActionsActivity.actionViewIds. It then opens a
 * TouchActionSettingsFragment for that entry's long-tap setting, with an ActionSelectedListener
 * bound to the same index.
 */
package app.ui;

import androidx.core.content.res.ResourcesCompat;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import entries.ActionEntry;
import selection.ActionSelectedListener;
import touch.ActionType;
import app.ui3.BaseActivity;
import app.ui6.TouchActionSettingsFragment;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.ViewerSetupActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

/**
 * Handles long clicks: modes 0 and 1 start dragging a {@link CircleButton} on
 * {@link SplitViewerSetupActivity} and {@link ViewerSetupActivity}; any other
 * mode opens the action selector for the long-clicked action on
 * {@link CustomizeReaderActionsActivity}.
 */
public final class LongClickHandler implements View.OnLongClickListener
{
    /**
     * 0 and 1 start drags on the two setup activities; any other value opens the action selector.
     */
    public final int mode;
    public final BaseActivity owner;

    public LongClickHandler(BaseActivity owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Suppresses the warning for startDrag, which is used only below Android N.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onLongClick(View v)
    {
        switch(mode)
        {
            case 0: // SplitViewerSetupActivity drag-start
            {
                try
                {
                    // The drawable must be set before the drag starts, because
                    // onProvideShadowMetrics sets its bounds and onDrawShadow draws it.
                    ButtonDragShadow dragData = new ButtonDragShadow(v, 0);
                    CircleButton button = (CircleButton) v;
                    dragData.drawable = ResourcesCompat.getDrawable(
                            v.getResources(), button.getIcon(), v.getContext().getTheme());

                    boolean started;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        // Passing v as local state is what lets DragHandler recover the dragged
                        // button. Flags 0 leave out DRAG_FLAG_GLOBAL, so the drag stays within
                        // this app.
                        started = v.startDragAndDrop(null, dragData, v, 0);
                    }
                    else started = v.startDrag(null, dragData, v, 0);
                    // The button is hidden only if the drag really started; DragHandler shows it
                    // again on drop and on drag end.
                    if(started) v.setVisibility(View.INVISIBLE); // hide indeed
                } catch(Exception e)
                {
                    BaseActivity act = owner;
                    // Any exception, such as a ClassCastException when v is not a CircleButton, is
                    // shown as a short toast with its message.
                    Toast.makeText((SplitViewerSetupActivity) act, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Returns false even after starting a drag, reporting the long click as not
                // consumed.
                return false;
            }

            case 1: // ViewerSetupActivity drag-start
            {
                try
                {
                    ButtonDragShadow dragData = new ButtonDragShadow(v, 1);
                    CircleButton button = (CircleButton) v;
                    dragData.drawable = ResourcesCompat.getDrawable(
                            v.getResources(), button.getIcon(), v.getContext().getTheme());

                    boolean started;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        started = v.startDragAndDrop(null, dragData, v, 0);
                    }
                    else started = v.startDrag(null, dragData, v, 0);
                    if(started) v.setVisibility(View.INVISIBLE); // hide indeed
                } catch(Exception e)
                {
                    BaseActivity act = owner;
                    Toast.makeText((ViewerSetupActivity) act, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            default: // CustomizeReaderActionsActivity per-action selector
            {
                CustomizeReaderActionsActivity act = (CustomizeReaderActionsActivity) owner;
                // Linear search for the index of v's id; the same index selects the entry in
                // actionStates.
                for(int i = 0; i < act.actionViewIds.length; i++)
                {
                    if(v.getId() == act.actionViewIds[i]) {

                        ActionEntry entry = act.actionStates[i];
                        TouchActionSettingsFragment fragment
                                = TouchActionSettingsFragment.newInstance(entry.longTapAction, entry.longTapEnabled, true);

                        // The listener is bound to this handler, index i, view v and the value 2.
                        fragment.touchListener = new ActionSelectedListener(this, i, v, 2);
                        fragment.setCancelable(true);
                        fragment.show(act.getSupportFragmentManager(), "actionsSelectorFragmentDialog");
                        return true;
                    }
                }
                // Returns true even when no id matches, so the long click counts as consumed
                // either way.
                return true;
            }
        }
    }
}
