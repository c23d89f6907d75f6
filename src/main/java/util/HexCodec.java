/*
 * Turns bytes into lower-case hex, two digits for each byte, high nibble first.
 */
package util;

/**
 * Lower-case hexadecimal text of bytes.
 */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask strips the sign bits: byte -1 gives 15, so 'f', for both digits.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
