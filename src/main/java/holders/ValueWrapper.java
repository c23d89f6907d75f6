package holders;

/**
 * Holds one value for whoever gets this wrapper; kind tells the owner's use of it (7: the
 * PoolThumbnailRequest a decode task reports back to).
 */
public final class ValueWrapper {
    public final int kind;
    public final Object value;

    public ValueWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
