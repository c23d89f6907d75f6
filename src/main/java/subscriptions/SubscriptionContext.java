package subscriptions;

/**
 * What a subscription was made from; handler is its handlers.HandlerMetadata.
 */
public final class SubscriptionContext {
    public final Object handler;

    public SubscriptionContext(Object handler) {
        this.handler = handler;
    }
}
