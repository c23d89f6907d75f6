/*
 * Immutable key that matches on both name and version; the hash combines them, so name "a" (hash
 * 97) with version 2 gives 97*31+2 = 3009.
 */
package app.registry;

public final class CacheKey {
    public final String name;
    public final int version;

    public CacheKey(final String name, final int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public final boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj != null && this.getClass() == obj.getClass()) {
            final CacheKey other = (CacheKey)obj;
            // A null name throws here, and also in hashCode.
            return this.version == other.version && this.name.equals(other.name);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() * 31 + this.version;
    }
}
