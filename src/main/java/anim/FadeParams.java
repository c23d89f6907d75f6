package anim;

/**
 * Parameters of a fade-in: its duration in milliseconds.
 */
public final class FadeParams {
    public final int duration;

    public FadeParams(int duration) {
        this.duration = duration;
    }
}
