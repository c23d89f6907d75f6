package app.image.codec;

import kdf.PseudoRandomFunction;

import org.bouncycastle.crypto.u_2;

/**
 * Holds inputs for a password-based KDF: password, PRF, salt and iteration count.
 */
public final class KdfParameters implements u_2 {
    public byte[] password;
    public PseudoRandomFunction prf;

    public byte[] salt;
    public int iterations;
}
