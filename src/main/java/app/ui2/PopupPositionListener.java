package app.ui2;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * First layout of the comic action popup: the popup's cover starts over the cover of the card it
 * was opened from and moves to its place, while the info block fades in. Runs once.
 */
public final class PopupPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ComicActionPopup owner;
    public final View popupThumb;
    public final View anchorThumb;
    public final View popupInfo;

    public PopupPositionListener(ComicActionPopup owner, View popupThumb, View anchorThumb, View popupInfo) {
        this.owner = owner;
        this.popupThumb = popupThumb;
        this.anchorThumb = anchorThumb;
        this.popupInfo = popupInfo;
    }

    @Override
    public final void onGlobalLayout() {
        this.popupThumb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.anchorThumb != null) {
            int[] anchor = new int[2];
            int[] popup = new int[2];
            this.anchorThumb.getLocationOnScreen(anchor);
            this.popupThumb.getLocationOnScreen(popup);
            this.popupThumb.setTranslationX(anchor[0] - popup[0]);
            this.popupThumb.setTranslationY(anchor[1] - popup[1]);
            this.popupThumb.animate().translationX(0f).translationY(0f).setDuration(200L).start();
        }
        if (this.popupInfo != null) {
            this.popupInfo.setAlpha(0f);
            this.popupInfo.animate().alpha(1f).setDuration(200L).start();
        }
    }
}
