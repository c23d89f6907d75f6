/*
 * Holds one of three delayed actions of a ComicActionPopup, chosen by mode: finishing a long
 * press, drawing the pressed state, or removing the blur after the fade-out. ComicActionPopup
 * posts modes 0 and 1 on its adapter's handler from onTouch, and it passes mode 2 as the fade
 * callback in dismiss.
 */
package app.ui2;

import android.view.View;

import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;

public final class PopupDelayedAction implements Runnable {
    public final int mode;
    public final ComicActionPopup owner;

    public PopupDelayedAction(ComicActionPopup comicActionPopup, int mode) {
        this.mode = mode;
        this.owner = comicActionPopup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                ComicActionPopup popup = this.owner;
                // longPressed is set even when no popup follows, so the finger-up branch still
                // skips the click.
                popup.longPressed = true;
                View view = popup.anchorView;
                if (view != null && view.getParent() != null) {
                    // Stops the anchor's parent, such as a scrolling list, from taking the rest of
                    // this gesture.
                    popup.anchorView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // In search mode the long press only blocks the click and opens nothing.
                if (!((LibraryFlexFragment) popup.hostRef.settings.value).searchMode) {
                    popup.show();
                    return;
                }
                return;
            }
            case 1: {
                ComicActionPopup popup = this.owner;
                popup.pressedShown = true;
                // Moves the pressed drawable's hotspot to the down point before pressing, so
                // feedback starts under the finger.
                popup.anchorView.drawableHotspotChanged(popup.downX, popup.downY);
                popup.anchorView.setPressed(true);
                return;
            }
            default: {
                ComicActionPopup popup = this.owner;
                // Mode 2 needs decorView to be set, which show() always does before the blur
                // exists.
                popup.decorView.removeView(popup.blurOverlay);
                return;
            }
        }
    }
}
