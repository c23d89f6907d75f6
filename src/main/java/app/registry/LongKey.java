/*
 * Immutable key that wraps a long and is equal only to another LongKey with the same id.
 */
package app.registry;

public final class LongKey {
    public final long id;

    public LongKey(final long id) {
        this.id = id;
    }

    @Override
    public final boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final LongKey that = (LongKey)obj;
        return this.id == that.id;
    }

    @Override
    public final int hashCode() {
        final long id = this.id;
        // Folds the high word into the low one, so 1L<<32 hashes to 1 and -1 hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
