package drbg;

import java.util.Hashtable;

import org.bouncycastle.crypto.Digest;

import prng.EntropyParams;

/**
 * The state of a Hash DRBG (SP 800-90A): digest, entropy source, strength, seed length, V (value),
 * C (constant) and the reseed counter. seedLengths gives the seed length in bits per digest name.
 */
public final class HashDrbgState implements RandomOutput {
    public static final Hashtable seedLengths = new Hashtable();

    static {
        seedLengths.put("SHA-1", 440);
        seedLengths.put("SHA-224", 440);
        seedLengths.put("SHA-256", 440);
        seedLengths.put("SHA-512/256", 440);
        seedLengths.put("SHA-512/224", 440);
        seedLengths.put("SHA-384", 888);
        seedLengths.put("SHA-512", 888);
    }

    public Digest digest;
    public EntropyParams entropySource;
    public int securityStrength;
    public int seedLength;
    public byte[] value;
    public byte[] constant;
    public long reseedCounter;
}
