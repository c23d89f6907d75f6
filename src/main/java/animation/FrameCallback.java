package animation;

import android.view.Choreographer;

import app.dispatch2.AnimationFrameListener;
import app.dispatch2.ResourceHolder;

/**
 * Passes each Choreographer frame on to the holder's dispatcher (its first slot).
 */
public final class FrameCallback implements Choreographer.FrameCallback {
    public final ResourceHolder holder;

    public FrameCallback(ResourceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        ((AnimationFrameListener) holder.first).dispatchAnimationFrame();
    }
}
