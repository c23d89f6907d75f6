package features;

/**
 * One of the factories of a bus's core feature.
 */
public final class SubscriptionFactory {
}
