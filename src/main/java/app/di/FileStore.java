/*
 * Maps a cache key to a file and stores or removes a resource snapshot under that key.
 */
package app.di;

import app.dispatch2.ResourceHolder;

import encoder.CacheKey;

import java.io.File;

public interface FileStore {
    File getFile(CacheKey key);

    void put(CacheKey key, ResourceHolder snapshot);

    void remove(CacheKey key);
}
