/*
 * Accessibility delegate whose behaviour is picked by the integer `type`, with `target` cast to
 * the class each kind expects: 0 ViewPager, 1 CheckableImageButton, 2 NavigationMenuItemView, 3
 * DialogHelper, 4 a date picker class, 5 PreferenceAccessibilityDelegate, 6 BottomDialog, and for
 * node info any other value is a MaterialButtonToggleGroup. For each kind the three overrides work
 * as a set: node info advertises actions such as 4096, 8192 or 1048576, and
 * `performAccessibilityAction` carries out those same codes on the target. A `type` that does not
 * match the target's class makes the cast fail with ClassCastException the first time
 * accessibility queries the host.
 */
package app.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import app.accessibility.CollectionItemInfoWrapper;
import app.accessibility.NodeInfoWrapper;
import app.compat.AccessibilityDelegateBase;

import app.preference.PreferenceAdapter;
import app.preference.PreferenceAccessibilityDelegate;

import recycler.BaseAdapter;

import app.popup.DialogHelper;

import app.sheet.BottomDialog;

/**
 * Both fields are fixed at construction, so one instance always serves a single kind and a single
 * target.
 */
public final class DelegateAdapter extends AccessibilityDelegateBase {
    public final int type;
    public final Object target;

    public DelegateAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        // Kinds other than 0 and 1 only get the base class's event setup.
        switch (type) {
            default:
                super.onInitializeAccessibilityEvent(host, event);
                break;
            case 0:
                ViewPager pager = (ViewPager) this.target;
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(ViewPager.class.getName());
                PageAdapter adapter = pager.h;
                // The pager counts as scrollable only when `pager.h` exists and reports more than
                // one item. With a count of 1 or no `pager.h`, scrollable is false.
                boolean scrollable = adapter != null && adapter.getCount() > 1;
                event.setScrollable(scrollable);
                // Only events of type 4096 get item positions. From and to index are both
                // `pager.m`. For example, a count of 5 and `pager.m` 2 give itemCount 5 and from =
                // to = 2.
                if (event.getEventType() == 4096 && pager.h != null) {
                    event.setItemCount(pager.h.getCount());
                    event.setFromIndex(pager.m);
                    event.setToIndex(pager.m);
                }
                break;
            case 1:
                super.onInitializeAccessibilityEvent(host, event);
                // Copies the button's `d` field into the event's checked state, the same field
                // kind 1 uses for node info below.
                event.setChecked(((CheckableImageButton) this.target).d);
                break;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        switch (type) {
            default:
                // The default branch treats `target` as a toggle group and `host` as one of its
                // buttons. It reports the host's position among the group's counted buttons.
                delegate.onInitializeAccessibilityNodeInfo(host, info.node);
                int groupTag = MaterialButtonToggleGroup.C;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.target;
                int index = -1;

                if (host instanceof MaterialButton) {
                    int itemCount = 0;

                    // The loop stops at the host, so only earlier children are counted, and only
                    // MaterialButtons for which `c(i)` is true. For children [A, B with c false,
                    // C, host], A and C are counted and index becomes 2. If the host is never
                    // reached, index stays -1.
                    for (int i = 0; i < materialButtonToggleGroup.getChildCount(); i++) {
                        if (materialButtonToggleGroup.getChildAt(i) == host) {
                            index = itemCount;
                            break;
                        }
                        if (materialButtonToggleGroup.getChildAt(i) instanceof MaterialButton && materialButtonToggleGroup.c(i)) {
                            itemCount++;
                        }
                    }
                }
                // The computed index and the host's `L` field are passed to the wrapper as the
                // node's collection item info.
                info.setCollectionItemInfo(CollectionItemInfoWrapper.obtain(((MaterialButton) host).L, 0, 1, index, 1));
                break;
            case 0:
                delegate.onInitializeAccessibilityNodeInfo(host, info.node);
                ViewPager pager = (ViewPager) this.target;
                info.setClassName(ViewPager.class.getName());
                PageAdapter adapter = pager.h;
                info.setScrollable(adapter != null && adapter.getCount() > 1);
                // Each scroll action is added only when the pager can move that way, using the
                // same `canScrollHorizontally` checks that `performAccessibilityAction` repeats
                // before moving.
                if (pager.canScrollHorizontally(1)) {
                    info.addAction(4096);
                }

                if (pager.canScrollHorizontally(-1)) {
                    info.addAction(8192);
                }
                break;
            case 1:
                AccessibilityNodeInfo nodeInfo = info.node;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                CheckableImageButton button = (CheckableImageButton) this.target;
                // Checkable comes from the button's `h` field and checked from its `d` field, so
                // both can differ per button.
                nodeInfo.setCheckable(button.h);
                nodeInfo.setChecked(button.d);
                break;
            case 2:
                AccessibilityNodeInfo nodeInfo2 = info.node;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo2);
                nodeInfo2.setCheckable(((NavigationMenuItemView) this.target).h0);
                break;
            case 3:
                AccessibilityNodeInfo nodeInfo1 = info.node;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo1);
                // Kind 3 is always offered as dismissable. Action 1048576 is handled below by
                // dismissing the DialogHelper.
                info.addAction(1048576);
                nodeInfo1.setDismissable(true);
                break;
            case 4:
                int titleStringId;
                delegate.onInitializeAccessibilityNodeInfo(host, info.node);
                com.google.android.material.datepicker.i_2 v = (com.google.android.material.datepicker.i_2) target;

                // The description resource is chosen by whether `v.C2` is visible, and the text is
                // resolved through `v.o`.
                if (v.C2.getVisibility() == View.VISIBLE) {
                    titleStringId = 2131952622;
                } else{
                    titleStringId = 2131952620;
                }
                info.setDescription(v.o(titleStringId));
                break;
            case 5:
                PreferenceAccessibilityDelegate v2 = (PreferenceAccessibilityDelegate) target;
                // Kind 5 hands the base work to the preference delegate's own default delegate
                // instead of this class's `delegate`.
                v2.defaultDelegate.onInitializeAccessibilityNodeInfo(host, info);
                RecyclerView recyclerView = v2.recyclerView;
                // Dereferences `recyclerView` first, so a null recycler fails here, before any
                // position lookup.
                recyclerView.getClass();
                int position = RecyclerView.M(host);
                BaseAdapter adapter0 = recyclerView.getAdapter();

                // Only a PreferenceAdapter gets `prepareItem` for the host's adapter position.
                // Other adapters are left untouched.
                if (adapter0 instanceof PreferenceAdapter) {
                    ((PreferenceAdapter) adapter0).prepareItem(position);
                }
                break;
            case 6:
                AccessibilityNodeInfo nodeInfo4 = info.node;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo4);
                BottomDialog sheetDialog = (BottomDialog) target;

                // The dismiss action and flag are set only while the dialog is dismissible.
                // Otherwise dismissable is set to false explicitly, so a node reused from an
                // earlier state does not keep it.
                if (sheetDialog.dismissible) {
                    info.addAction(1048576);
                    nodeInfo4.setDismissable(true);
                } else {
                    nodeInfo4.setDismissable(false);
                }
                break;
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Every kind except 0, 3, 5 and 6 simply defers to the base class.
        switch (type) {
            default:
                return super.performAccessibilityAction(host, action, args);
            case 0:
                // The base class gets the first chance. The pager is moved only when that returns
                // false.
                boolean performed = super.performAccessibilityAction(host, action, args);
                if (!performed) {
                    ViewPager pager = (ViewPager) this.target;
                    // Action 8192 steps `pager.m` back by one and 4096 steps it forward, each only
                    // if the pager can scroll that way. For example, with `pager.m` at 3 and room
                    // to the right, 4096 calls `setCurrentItem(4)` and returns true.
                    if (action != 4096) {
                        if (action == 8192 && pager.canScrollHorizontally(-1)) {
                            pager.setCurrentItem(pager.m - 1);
                            return true;
                        }
                    } else if (pager.canScrollHorizontally(1)) {
                        pager.setCurrentItem(pager.m + 1);
                        return true;
                    }

                    // Any other action, or a direction with no room to scroll, reports the action
                    // as not performed.
                    return false;
                }
                return performed;
            case 1:
                return super.performAccessibilityAction(host, action, args);
            case 2:
                return super.performAccessibilityAction(host, action, args);
            case 3:
                // Handles the dismiss action that node info advertised for kind 3. Other actions
                // fall through to the base class.
                if (action == 1048576) {
                    ((DialogHelper) this.target).dismiss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            case 4:
                return super.performAccessibilityAction(host, action, args);
            case 5:
                PreferenceAccessibilityDelegate x2 = (PreferenceAccessibilityDelegate) this.target;
                // The whole action goes to the preference delegate's default delegate, with no
                // fallback to this class's base implementation.
                return x2.defaultDelegate.performAccessibilityAction(host, action, args);
            case 6:
                if (action == 1048576) {
                    BottomDialog d2 = (BottomDialog) this.target;
                    // Dismissibility is checked again at action time, so a dialog that stopped
                    // being dismissible after node info was built is not cancelled. The action
                    // then passes to the base class.
                    if (d2.dismissible) {
                        d2.cancel();
                        return true;
                    }
                }
                return super.performAccessibilityAction(host, action, args);
            case 7:
                return super.performAccessibilityAction(host, action, args);
        }
    }
}
