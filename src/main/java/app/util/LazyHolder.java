package app.util;

import service.NoOpFileStore;

import app.di.FileStore;
import app.di.StoreProvider;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Lazily creates one FileStore, using double-checked locking; cachedValue is volatile so the
 * unlocked first read sees a fully set value.
 */
public final class LazyHolder {
    public final Object factory;

    public volatile Object cachedValue;

    public LazyHolder() {
        factory = new CopyOnWriteArraySet<>();
    }

    public LazyHolder(StoreProvider factory) {
        this.factory = factory;
    }

    // Creates the store once, falling back to the default one when the provider gives none
    public FileStore get() {
        FileStore value = (FileStore) cachedValue;
        if (value == null) {
            synchronized (this) {
                value = (FileStore) cachedValue;
                if (value == null) {
                    cachedValue = factory instanceof StoreProvider ? ((StoreProvider) factory).getStore() : null;
                }
                // A null store from the provider is replaced by NoOpFileStore, so get never
                // returns null and the provider is asked at most once.
                value = (FileStore) cachedValue;
                if (value == null) {
                    value = new NoOpFileStore();
                    cachedValue = value;
                }
            }
        }
        return value;
    }

}
