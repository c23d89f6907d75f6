package memory;

/**
 * Byte budgets ThumbnailPool computes once: the memory cache, the bitmap pool and the byte-array
 * pool.
 */
public final class MemorySizes {
    public int memoryCacheSize;
    public int bitmapPoolSize;
    public int arrayPoolSize;
}
