package codec;

/**
 * A named value that can serialize itself into a DataWriter.
 */
public interface Encodable2 {
    String getName();
    void writeTo(DataWriter writer);
}
