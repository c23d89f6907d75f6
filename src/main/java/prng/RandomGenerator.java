package prng;

import org.bouncycastle.crypto.prng.EntropySource;
import org.bouncycastle.crypto.prng.drbg.SP80090DRBG;

/**
 * Builds a seeded DRBG for an entropy source; getAlgorithm names the generator it builds.
 */
public interface RandomGenerator {
    String getAlgorithm();

    SP80090DRBG createRandomGenerator(EntropySource entropySource);
}
