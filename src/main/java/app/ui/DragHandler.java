/*
 * Moves a dragged button among the children of the ViewGroup this listener is set on. The button
 * view itself arrives as the drag's local state. While the drag moves over the group, a
 * placeholder view found by R.id.topBar is moved to the child index under the pointer, or the
 * button itself is moved if it already belongs to this group. On drop, the button is inserted at
 * that index or at the end, the placeholder is parked back and hidden, and the button is shown
 * again. Mode 0 works with SplitViewerSetupActivity and its findChildIndexAt, any other mode with
 * ViewerSetupActivity and its indexOfChildAt. The two branches otherwise take the same steps.
 */
package app.ui;

import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui3.BaseActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.ViewerSetupActivity;

/**
 * Drag listener for the button groups of {@link SplitViewerSetupActivity}
 * (mode 0) and {@link ViewerSetupActivity} (any other mode). Moves the dragged
 * button between the groups and shows a placeholder where it would be dropped.
 */
public final class DragHandler implements View.OnDragListener
{
    /**
     * 0 selects the SplitViewerSetupActivity branch; every other value selects the
     * ViewerSetupActivity branch.
     */
    public final int mode;
    /**
     * Cast to the activity that matches mode on every event, so a mismatched pair throws
     * ClassCastException on the first drag event.
     */
    public final BaseActivity target;

    public DragHandler(BaseActivity target, int mode)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onDrag(View view, DragEvent event)
    {
        if(mode == 0) {
            ViewGroup root = (ViewGroup) view;
            // LongClickHandler passes the long-clicked button as local state, so this is the view
            // being dragged.
            View draggedInfo = (View) event.getLocalState();
            SplitViewerSetupActivity act = (SplitViewerSetupActivity) this.target;
            // The placeholder is looked up by id on each event. It can sit in any group, so every
            // move first detaches it from its current parent.
            View topBar = act.findViewById(R.id.topBar);

            int action = event.getAction();
            boolean linear = view instanceof LinearLayout;
            int[] location = new int[2];
            // Event coordinates are relative to this view; adding its screen position gives the
            // screen coordinates the index helper takes. For example, a view at (100, 400) with an
            // event at (30, 20) gives (130, 420).
            view.getLocationOnScreen(location);

            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED: {
                    // Returning true here is what makes this view receive the later events of this
                    // drag, including DRAG_ENDED.
                    return true;
                }

                case DragEvent.ACTION_DRAG_ENTERED: {
                    // Only LinearLayout targets get the translucent grey highlight; EXITED and
                    // DROP reset it to a fully transparent colour.
                    if (linear) view.setBackgroundColor(Color.parseColor("#55aaaaaa"));
                    return true;
                }

                case DragEvent.ACTION_DRAG_LOCATION: {
                    int rx = (int) (event.getX() + location[0]);
                    int ry = (int) (event.getY() + location[1]);

                    // -1 means no child lies under the point, which the branches below treat as
                    // the end of the list.
                    int convTarget = SplitViewerSetupActivity.findChildIndexAt(act, root, rx, ry);

                    // A button already in this group is moved live with the pointer and the
                    // placeholder is left untouched.
                    if(draggedInfo.getParent() == root && convTarget != -1)
                    {
                        ((ViewGroup) draggedInfo.getParent()).removeView(draggedInfo);
                        root.addView(draggedInfo, convTarget);
                        return true;
                    } else if(convTarget != -1) {
                        // In this branch the button always belongs to another group, so the
                        // placeholder becomes visible at the pointed index.
                        topBar.setVisibility(draggedInfo.getParent() != root ? View.VISIBLE : View.GONE);
                        ((ViewGroup) topBar.getParent()).removeView(topBar);
                    } else // to end of list
                    {
                        // With no child under the pointer, the placeholder goes to the end. It
                        // stays hidden if the button is already in this group, and is visible
                        // otherwise.
                        topBar.setVisibility(draggedInfo.getParent() != root ? View.VISIBLE : View.GONE);
                        ((ViewGroup) topBar.getParent()).removeView(topBar);
                        // The count is read after the placeholder is removed. For example, three
                        // buttons plus the placeholder in root gives 3, and addView at 3 appends.
                        convTarget = root.getChildCount();
                    }

                    root.addView(topBar, convTarget);
                    return true;
                }

                case DragEvent.ACTION_DRAG_EXITED: {
                    // On leaving, the placeholder returns to the parent of act.topBar and is
                    // hidden, so only the group under the pointer shows it.
                    if (linear) view.setBackgroundColor(Color.parseColor("#00aaaaaa"));

                    ((ViewGroup) topBar.getParent()).removeView(topBar);
                    ((ViewGroup) act.topBar.getParent()).addView(topBar);
                    topBar.setVisibility(View.GONE);
                    return true;
                }

                case DragEvent.ACTION_DROP: {
                    int rx = (int) (event.getX() + location[0]);
                    int ry = (int) (event.getY() + location[1]);

                    int convTarget = SplitViewerSetupActivity.findChildIndexAt(act, root, rx, ry);
                    // The group holding the button at drop time; after DRAG_LOCATION moves, this
                    // may already be root.
                    ViewGroup previous = ((ViewGroup) draggedInfo.getParent());

                    // Only a button coming from another group onto a child is inserted at the
                    // pointed index. A button already in this group, or a drop on no child, is
                    // appended at the end.
                    if (convTarget != -1 && previous != root) {
                        previous.removeView(draggedInfo);
                    } else // to end of list
                    {
                        previous.removeView(draggedInfo);
                        convTarget = root.getChildCount();
                    }

                    root.addView(draggedInfo, convTarget);

                    ((ViewGroup) topBar.getParent()).removeView(topBar);
                    ((ViewGroup) act.topBar.getParent()).addView(topBar);
                    // The button, hidden by LongClickHandler when the drag started, is made
                    // visible again here.
                    topBar.setVisibility(View.GONE);
                    draggedInfo.setVisibility(View.VISIBLE);
                    if (linear)
                        view.setBackgroundColor(Color.parseColor("#00aaaaaa"));
                    return true;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    // DRAG_ENDED reaches every view that accepted DRAG_STARTED. The visibility
                    // reset below runs even when no drop target took the button. The event has no
                    // drop point, so after a drop that took the button it stays where the drop put it.
                    int rx = (int) (event.getX() + location[0]);
                    int ry = (int) (event.getY() + location[1]);

                    int convTarget = SplitViewerSetupActivity.findChildIndexAt(act, root, rx, ry);
                    // getResult() is false when no view accepted the drop. Only then, and only
                    // with a child under the computed point, is the button reinserted into this
                    // group.
                    if (convTarget != -1 && !event.getResult())
                    {
                        ((ViewGroup) draggedInfo.getParent()).removeView(draggedInfo);
                        root.addView(draggedInfo, convTarget);
                    }

                    draggedInfo.setVisibility(View.VISIBLE);
                    return true;
                }
                default:
                    break;
            }

            // Other actions return false, reporting them as not handled.
            return false;
        }

        // mode 1

        ViewGroup root = (ViewGroup) view;
        // Same steps as mode 0, but with ViewerSetupActivity, its indexOfChildAt helper, and
        // optionsGroup's parent as the place the placeholder is parked.
        View draggedInfo = (View) event.getLocalState();
        ViewerSetupActivity act = (ViewerSetupActivity) this.target;
        View topBar = act.findViewById(R.id.topBar);

        int action = event.getAction();
        boolean linear = view instanceof LinearLayout;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED: {
                return true;
            }

            case DragEvent.ACTION_DRAG_ENTERED: {
                if (linear) view.setBackgroundColor(Color.parseColor("#55aaaaaa"));
                return true;
            }

            case DragEvent.ACTION_DRAG_LOCATION: {
                int rx = (int) (event.getX() + location[0]);
                int ry = (int) (event.getY() + location[1]);
                // -1 again means no child under the point and is treated as the end of the list.
                int convTarget = ViewerSetupActivity.indexOfChildAt(act, root, rx, ry);
                if(draggedInfo.getParent() == root && convTarget != -1)
                {
                    ((ViewGroup) draggedInfo.getParent()).removeView(draggedInfo);
                    root.addView(draggedInfo, convTarget);
                    return true;
                } else if(convTarget != -1) {
                    // As in mode 0, the button is always in another group in this branch, so the
                    // placeholder shows.
                    topBar.setVisibility(draggedInfo.getParent() != root ? View.VISIBLE : View.GONE);
                    ((ViewGroup) topBar.getParent()).removeView(topBar);
                } else // to end of list
                {
                    topBar.setVisibility(draggedInfo.getParent() != root ? View.VISIBLE : View.GONE);
                    ((ViewGroup) topBar.getParent()).removeView(topBar);
                    convTarget = root.getChildCount();
                }

                root.addView(topBar, convTarget);
                return true;
            }

            case DragEvent.ACTION_DRAG_EXITED: {
                if (linear) view.setBackgroundColor(Color.parseColor("#00aaaaaa"));

                ((ViewGroup) topBar.getParent()).removeView(topBar);
                ((ViewGroup) act.optionsGroup.getParent()).addView(topBar);
                // Parked in optionsGroup's parent instead of act.topBar's parent as in mode 0,
                // then hidden.
                topBar.setVisibility(View.GONE);
                return true;
            }

            case DragEvent.ACTION_DROP: {
                int rx = (int) (event.getX() + location[0]);
                int ry = (int) (event.getY() + location[1]);

                int convTarget = ViewerSetupActivity.indexOfChildAt(act, root, rx, ry);
                ViewGroup aux = ((ViewGroup) draggedInfo.getParent());

                // A button from another group is inserted at the index; otherwise it is appended
                // using the count taken after removal.
                if (convTarget != -1 && aux != root) {
                    aux.removeView(draggedInfo);
                } else // to end of list
                {
                    aux.removeView(draggedInfo);
                    convTarget = root.getChildCount();
                }

                root.addView(draggedInfo, convTarget);

                ((ViewGroup) topBar.getParent()).removeView(topBar);
                ((ViewGroup) act.optionsGroup.getParent()).addView(topBar);
                topBar.setVisibility(View.GONE);
                draggedInfo.setVisibility(View.VISIBLE);
                if (linear)
                    view.setBackgroundColor(Color.parseColor("#00aaaaaa"));
                return true;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                int rx = (int) (event.getX() + location[0]);
                int ry = (int) (event.getY() + location[1]);

                // Reinsertion below happens only when no view accepted the drop and a child lies
                // under the point.
                int convTarget = ViewerSetupActivity.indexOfChildAt(act, root, rx, ry);
                // As in mode 0, a drop that took the button keeps it where the drop put it.
                if (convTarget != -1 && !event.getResult()) {
                    ((ViewGroup) draggedInfo.getParent()).removeView(draggedInfo);
                    root.addView(draggedInfo, convTarget);
                }

                // Runs for every DRAG_ENDED, so the button becomes visible again even when the
                // drag ends outside any group.
                draggedInfo.setVisibility(View.VISIBLE);
                return true;
            }
            default:
                break;
        }

        return false;
    }
}
