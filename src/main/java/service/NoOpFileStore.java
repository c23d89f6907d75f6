package service;

import java.io.File;

import app.di.FileStore;
import app.dispatch2.ResourceHolder;
import encoder.CacheKey;

/**
 * The store used when none could be created: it keeps nothing, so every lookup misses.
 */
public final class NoOpFileStore implements FileStore {
    @Override
    public File getFile(CacheKey key) {
        return null;
    }

    @Override
    public void put(CacheKey key, ResourceHolder snapshot) {
    }

    @Override
    public void remove(CacheKey key) {
    }
}
