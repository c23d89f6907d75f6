/*
 * Animation listener that shows and hides the reader's top and bottom bars around their
 * animations, chosen by an action code. Codes 0 and 1 hide the top or bottom bar once the
 * animation ends, so the bar stays on screen for the whole animation. Code 2 shows the top bar and
 * any code from 3 up shows the bottom bar as soon as the animation starts. Codes 0 and 1 do
 * nothing at start, and codes from 2 up do nothing at end.
 */
package app.reader;

import android.view.View;
import android.view.animation.Animation;

public final class FadeAnimationListener implements Animation.AnimationListener {
    public final int action;
    public final ReaderFragment reader;

    public FadeAnimationListener(ReaderFragment r, int i) {
        this.action = i;
        this.reader = r;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ReaderFragment fref;
        switch (this.action) {
            case 0:
                this.reader.topBar.setVisibility(View.GONE);
                fref = this.reader;
                fref.getClass();
                return;
            case 1:
                this.reader.bottomBar.setVisibility(View.GONE);
                return;
        }
    }

    /**
     * No action code reacts to repeats, so every value returns at once.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
        switch (this.action) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.action) {
            case 0:
            case 1:
                return;
            case 2:
                this.reader.topBar.setVisibility(View.VISIBLE);
                return;
            default:
                this.reader.bottomBar.setVisibility(View.VISIBLE);
                return;
        }
    }
}
