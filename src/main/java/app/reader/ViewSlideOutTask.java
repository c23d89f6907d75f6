/*
 * Slides a linear layout to the right over 300 ms by animating its horizontal translation to its
 * width plus its end padding plus Utils.dpToPx(20); every type runs the same animation.
 */
package app.reader;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import br.com.telbetix.leitor_manga.utils.Utils;

public final class ViewSlideOutTask implements Runnable {

    public final int type;

    public final LinearLayout layout;

    public ViewSlideOutTask(LinearLayout linearLayout, int type) {
        this.type = type;
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                View view = this.layout;
                // With a 200 px wide view, 16 px end padding and Utils.dpToPx(20) returning 40,
                // the target is 256 px, which carries the view past its own right edge.
                view.animate().setDuration(300).translationX(view.getPaddingEnd() + view.getWidth() + Utils.dpToPx(20)).start();
                break;
            default:
                View otherView = this.layout;
                otherView.animate().setDuration(300).translationX(otherView.getPaddingEnd() + otherView.getWidth() + Utils.dpToPx(20)).start();
                break;
        }
    }
}
