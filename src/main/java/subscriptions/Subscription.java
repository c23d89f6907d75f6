/*
 * Holds one subscription: the context it was made from, the dispatcher that delivers a message to
 * its listeners, and a priority. ORDER sorts subscriptions by priority, highest first.
 */
package subscriptions;

import event.bus.EventPoster;

import listeners.ListenerCollection;

import java.util.Collection;
import java.util.Comparator;
import java.util.UUID;

/**
 * A handler of one message type with its listeners; ORDER sorts by priority, highest first, then
 * by id.
 */
public final class Subscription {
    public static final Comparator ORDER = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            Subscription s1 = (Subscription) a;
            Subscription s2 = (Subscription) b;
            // The arguments are swapped so that higher priority sorts first: priorities 5 and 2
            // give a negative result, placing the 5 ahead.
            int byPriority = Integer.compare(s2.priority, s1.priority);
            return byPriority != 0 ? byPriority : s1.id.compareTo(s2.id);
        }
    };

    public interface Dispatcher {
        void dispatch(EventPoster poster, Object message, ListenerCollection listeners);
    }

    /**
     * Random for each instance, so equal priorities still order consistently, and compare returns
     * 0 only for the same id.
     */
    public final UUID id = UUID.randomUUID();
    public final SubscriptionContext context;
    public final Dispatcher dispatcher;
    public final Collection listeners;
    public int priority;

    public Subscription(SubscriptionContext context, Dispatcher dispatcher, ListenerCollection listeners) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.listeners = listeners;
    }
}
