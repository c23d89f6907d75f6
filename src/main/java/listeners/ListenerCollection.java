package listeners;

import java.util.Collection;

/**
 * The listeners of a subscription.
 */
public interface ListenerCollection extends Collection {
}
