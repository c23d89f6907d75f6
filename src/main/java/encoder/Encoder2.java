package encoder;

/**
 * An encoder that writes a decoded resource (or its raw data) to a stream.
 */
public interface Encoder2 extends Encoder {
}
