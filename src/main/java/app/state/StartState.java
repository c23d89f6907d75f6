package app.state;

/**
 * Whether the owner is between ON_START and ON_STOP, so saving state is allowed now.
 */
public final class StartState {
    public boolean started;
}
