/*
 * Creates pooled primitive arrays and their log tag; any kind other than 1 is treated as bytes.
 */
package arraypool;

/**
 * Kind 0 makes byte arrays, kind 1 int arrays.
 */
public final class ArrayAdapter {
    public final int kind;

    public ArrayAdapter(int kind) {
        this.kind = kind;
    }

    public String getTag() {
        return kind == 1 ? "IntegerArrayPool" : "ByteArrayPool";
    }

    public Object newArray(int length) {
        return kind == 1 ? new int[length] : new byte[length];
    }
}
