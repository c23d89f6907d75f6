package buffer;

/**
 * Receives length-prefixed byte fields of a packet.
 */
public interface PacketWriter {
    void writeBytes(int length, byte[] bytes);
}
