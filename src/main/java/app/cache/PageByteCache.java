package app.cache;

import java.util.LinkedHashMap;

/**
 * The raw bytes of recently read pages of one book, by page index, oldest first. ComicReader adds
 * to it and evicts the oldest pages while totalBytes is above maxBytes (an eighth of the heap).
 */
public final class PageByteCache {
    public final LinkedHashMap entries = new LinkedHashMap();
    public final int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
    public int totalBytes = 0;
}
