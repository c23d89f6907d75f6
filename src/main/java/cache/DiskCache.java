package cache;

/**
 * The disk cache a decoded resource is written to (Glide's DiskCache).
 */
public interface DiskCache extends com.bumptech.glide.load.engine.cache.DiskCache {
}
