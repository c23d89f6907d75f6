package app.common;

/**
 * Two untyped values. PageFetcher's store role reads first as the Context and second as the name
 * of the cache subdirectory (null for the cache directory itself).
 */
public class ObjectHolder {
    public Object first;
    public Object second;

    public ObjectHolder() {
    }

    public ObjectHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
