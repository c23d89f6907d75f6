/*
 * Reacts to global layout passes for several popup and menu views, with kind choosing how target
 * is cast and handled. Kinds 0 and 3 remove themselves on their first run. Kinds 1, 2 and any
 * other stay registered and re-check their anchor on every pass, refreshing the popup while the
 * anchor is shown and dismissing it otherwise.
 */
package app.reader.menu;

import android.view.View;
import android.view.ViewTreeObserver;

import br.com.telbetix.leitor_manga.reader.menu_overlay.QuickMenuLayout;

import java.util.ArrayList;

import l.C_2;
import l.d;
import l.e_2;

import m.J_2;
import m.M_2;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                QuickMenuLayout quickMenuLayout = (QuickMenuLayout) this.target;
                // The listener is removed first so the panel is made visible once, after its first
                // layout.
                quickMenuLayout.secondaryPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                quickMenuLayout.secondaryPanel.setVisibility(View.VISIBLE);
                return;
            case 1:
                e_2 popupMenuWindow = (e_2) this.target;
                if (popupMenuWindow.a()) {
                    ArrayList menus = popupMenuWindow.y;
                    // Acts only when a() is true and the first entry's Z flag is false; an empty
                    // list does nothing.
                    if (menus.size() > 0 && !((d) menus.get(0)).a.Z) {
                        View anchor = popupMenuWindow.M;
                        // A null or hidden anchor dismisses the window; otherwise f is called on
                        // every entry.
                        if (anchor != null && anchor.isShown()) {
                            for (d info : (ArrayList<d>) menus) {
                                info.a.f();
                            }
                        } else {
                            popupMenuWindow.dismiss();
                        }
                    }
                }
                return;
            case 2:
                C_2 anchoredPopup = (C_2) this.target;
                if (anchoredPopup.a() && !anchoredPopup.y.Z) {
                    View view = anchoredPopup.K;
                    if (view != null && view.isShown()) {
                        anchoredPopup.y.f();
                        return;
                    }
                    anchoredPopup.dismiss();
                    return;
                }
                return;
            case 3:
                M_2 spinnerView = (M_2) this.target;
                // Text direction and alignment are passed on only while the internal popup's a()
                // is false.
                if (!spinnerView.getInternalPopup().a()) {
                    int textDirection = spinnerView.getTextDirection();
                    int textAlignment = spinnerView.getTextAlignment();
                    spinnerView.m_3.d(textDirection, textAlignment);
                }
                // The listener is removed in both branches, so this runs once; the observer is
                // null-checked before removal.
                ViewTreeObserver viewTreeObserver = spinnerView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                return;
            default:
                J_2 tooltipPopup = (J_2) this.target;
                View view2 = tooltipPopup.t1;
                // getGlobalVisibleRect fills S0 with the visible area and returns false when none
                // is visible, which dismisses the popup just as a detached anchor does.
                if (view2.isAttachedToWindow() && view2.getGlobalVisibleRect(tooltipPopup.S0)) {
                    tooltipPopup.s();
                    tooltipPopup.f();
                    return;
                }
                tooltipPopup.dismiss();
                return;
        }
    }
}
