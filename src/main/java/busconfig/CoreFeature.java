/*
 * A plain holder: four public fields, each null until assigned, with no constructor logic or
 * checks of its own.
 */
package busconfig;

import features.ManagerProvider;
import features.PublicationFactory;
import features.SubscriptionFactory;

import handlers.HandlerReader;

/**
 * The factories a bus is built from.
 */
public final class CoreFeature {
    public HandlerReader handlerReader;
    public PublicationFactory publicationFactory;
    public SubscriptionFactory subscriptionFactory;
    public ManagerProvider managerProvider;
}
