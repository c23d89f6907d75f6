/*
 * Holds Hash DRBG support data and the Hash_df function, which stretches an input to any bit
 * length by hashing it again and again under a one-byte counter.
 */
package drbg;

import java.util.Hashtable;

import org.bouncycastle.crypto.Digest;

/**
 * Hash DRBG helpers (SP 800-90A): the security strength each digest supports, and Hash_df.
 */
public final class DrbgUtil {
    /**
     * A shared, mutable table whose values are boxed bit counts; unlisted digest names look up as
     * null.
     */
    public static final Hashtable securityStrengths = new Hashtable();

    static {
        securityStrengths.put("SHA-1", 128);
        securityStrengths.put("SHA-224", 192);
        securityStrengths.put("SHA-256", 256);
        securityStrengths.put("SHA-384", 256);
        securityStrengths.put("SHA-512", 256);
        securityStrengths.put("SHA-512/224", 192);
        securityStrengths.put("SHA-512/256", 256);
    }

    /**
     * Hash_df: seedLength bits derived from input by hashing counter || bit length || input.
     */
    public static byte[] derive(Digest digest, byte[] input, int seedLength) {
        byte[] result = new byte[(seedLength + 7) / 8];
        // Whole digest blocks; the loop makes one more pass for the remainder, e.g. 440 bits is 55
        // bytes, so SHA-256's 32-byte output gives len 1 and two passes that copy 32 and 23 bytes.
        int len = result.length / digest.getDigestSize();
        int counter = 1;
        byte[] dig = new byte[digest.getDigestSize()];
        for (int i = 0; i <= len; i++) {
            digest.update((byte) counter);
            digest.update((byte) (seedLength >> 24));
            digest.update((byte) (seedLength >> 16));
            digest.update((byte) (seedLength >> 8));
            digest.update((byte) seedLength);
            digest.update(input, 0, input.length);
            digest.doFinal(dig, 0);
            int bytesToCopy = Math.min(result.length - i * dig.length, dig.length);
            System.arraycopy(dig, 0, result, i * dig.length, bytesToCopy);
            counter++;
        }
        if (seedLength % 8 != 0) {
            // When the length is not whole bytes, the array shifts right by the spare bits and
            // each byte's low bits carry into the next, e.g. 12 bits gives 2 bytes and a shift of
            // 4.
            int shift = 8 - (seedLength % 8);
            int carry = 0;
            for (int i = 0; i != result.length; i++) {
                int b = result[i] & 0xff;
                result[i] = (byte) ((b >>> shift) | (carry << (8 - shift)));
                carry = b;
            }
        }
        return result;
    }
}
