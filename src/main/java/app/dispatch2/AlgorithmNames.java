package app.dispatch2;

import org.bouncycastle.crypto.Digest;

/**
 * Digest names as DRBG algorithm names use them: the first '-' dropped ("SHA-512" gives
 * "SHA512"), SHA3 names kept as they are.
 */
public final class AlgorithmNames {
    public static String nameOf(Digest digest) {
        String name = digest.getAlgorithmName();
        int index = name.indexOf('-');
        if (index > 0 && !name.startsWith("SHA3")) {
            return name.substring(0, index) + name.substring(index + 1);
        }
        return name;
    }
}
