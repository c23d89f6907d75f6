/*
 * Pairs an array length with an element class as a pool lookup key; keys are mutable and go back
 * to their KeyPool after use.
 */
package arraypool;

import keys.KeyPool;

/**
 * Lookup key of the array pool: array size and array class.
 */
public final class ArrayKey {
    public final KeyPool pool;
    public int size;
    public Class type;

    public ArrayKey(KeyPool pool) {
        this.pool = pool;
    }

    public void release() {
        pool.offer(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ArrayKey)) return false;
        ArrayKey other = (ArrayKey) o;
        // Classes compare by identity, so byte[] and int[] keys of equal size differ.
        return size == other.size && type == other.type;
    }

    @Override
    public int hashCode() {
        return size * 31 + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Key{size=" + size + "array=" + type + '}';
    }
}
