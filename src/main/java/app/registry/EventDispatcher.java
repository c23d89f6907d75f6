/*
 * Delivers a payload to its handlers through the hub's subscriber store. Handlers are looked up
 * per payload. On a miss, the scanner lists the methods of the payload's class and an invoker is
 * built for each. The whole array is stored before any handler runs, so later dispatches reuse it.
 * A class whose scan finds no methods goes into a class set and is skipped on every later call.
 */
package app.registry;

import events.EventHub;

import handlers.PayloadHandler;

import invocation.FactoryContext;

import invokers.InvokerFactory;

import logging.ClassLogger;
import logging.LoggerProvider;

import scanning.MethodInfo;
import scanning.MethodScanner;

import sets.ClassSet;

import store.SubscriberStore;

import java.util.ArrayList;

public final class EventDispatcher {
    public static final ClassLogger log = LoggerProvider.forClass(EventDispatcher.class);
    public EventHub registry;

    public final void dispatch(final Object payload) {
        // The registry field must be set before dispatch; if it is null, this line fails outside
        // the try block, so the exception is not wrapped.
        final SubscriberStore registry = (SubscriberStore) this.registry.registry;
        final ClassSet dispatchErrorCache = (ClassSet) registry.emptyClasses;
        try {
            final Class<?> cls = payload.getClass();
            if (dispatchErrorCache.contains(cls)) {
                return;
            }
            final PayloadHandler[] allSubscribers = registry.get(payload);
            if (allSubscribers != null) {
                for (final PayloadHandler dispatcher : allSubscribers) {
                    dispatcher.handle(payload);
                }
            } else {
                final ArrayList arrayList = ((MethodScanner) registry.scanner).scan(cls).methods;
                final MethodInfo[] array2 = (MethodInfo[]) arrayList.toArray(new MethodInfo[arrayList.size()]);
                final int length = array2.length;
                // An empty scan result is recorded so the class is never scanned again.
                if (length == 0) {
                    dispatchErrorCache.add(cls);
                } else {
                    final PayloadHandler[] array3 = new PayloadHandler[length];
                    for (int i = 0; i < length; ++i) {
                        final MethodInfo methodInfo = array2[i];
                        final InvokerFactory subscriberAdapter = (InvokerFactory) registry.factory;
                        final FactoryContext context = (FactoryContext) registry.context;
                        subscriberAdapter.getClass();
                        array3[i] = InvokerFactory.create(context, methodInfo);
                    }
                    registry.put(payload, array3);
                    for (final PayloadHandler dispatcher : array3) {
                        dispatcher.handle(payload);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure surfaces as a RuntimeException, including one thrown by a handler or the
            // NullPointerException from a null payload.
            throw new RuntimeException(e);
        }
    }
}
