/*
 * Closeable writer of tagged fields; writeDoubleField takes the value before the tag.
 */
package codec;

import java.io.Closeable;

public interface DataWriter extends Closeable {
    void writeString(int tag, String value);
    void writeLong(int tag, long value);
    void writeDoubleField(double value, int tag);
    void writeBytes(int tag, byte[] value);
    void writeTag(int tag);
}
