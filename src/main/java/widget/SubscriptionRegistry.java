/*
 * Holds what a message bus needs to build and look up subscriptions: a handler reader, a
 * subscription factory and a runtime holder, all supplied at construction. It also holds a map
 * from message type to subscriptions, which starts empty, and a read-write lock created with it.
 * The constructor only stores the three collaborators.
 */
package widget;

import app.dispatch2.MultiModeHolder;

import features.SubscriptionFactory;

import handlers.HandlerReader;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The bus's subscriptions by message type, guarded by lock.
 */
public final class SubscriptionRegistry {
    public final HandlerReader handlerReader;
    public final SubscriptionFactory subscriptionFactory;
    public final MultiModeHolder runtime;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final HashMap subscriptionsByType = new HashMap();

    public SubscriptionRegistry(HandlerReader handlerReader, SubscriptionFactory subscriptionFactory, MultiModeHolder runtime) {
        this.handlerReader = handlerReader;
        this.subscriptionFactory = subscriptionFactory;
        this.runtime = runtime;
    }
}
