package app.dispatch2;

/**
 * Receives the animation frames a ResourceHolder's frame callback gets from the Choreographer.
 */
public interface AnimationFrameListener {
    void dispatchAnimationFrame();
}
