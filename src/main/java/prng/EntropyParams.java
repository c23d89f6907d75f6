package prng;

import org.bouncycastle.crypto.prng.EntropySource;

/**
 * An entropy source for seeding a DRBG (BouncyCastle's EntropySource).
 */
public interface EntropyParams extends EntropySource {
}
