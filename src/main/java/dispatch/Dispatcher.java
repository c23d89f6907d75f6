package dispatch;

import event.bus.EventPoster;

/**
 * An asynchronous handler invocation of the event bus: CoverUpdateRunnable kind 1 runs the
 * delivery of one message to one listener on the bus executor through target.
 */
public final class Dispatcher {
    public Target target;

    public interface Target {
        void deliver(Object listener, Object message, EventPoster poster);
    }
}
