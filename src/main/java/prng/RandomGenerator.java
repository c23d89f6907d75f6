package prng;

import org.bouncycastle.crypto.prng.EntropySource;
import org.bouncycastle.crypto.prng.drbg.SP80090DRBG;

/**
 * Builds a seeded DRBG for an entropy source; getAlgorithm names the generator it builds.
 */
public interface RandomGenerator {
    String getAlgorithm();

    SP80090DRBG createRandomGenerator(EntropySource entropySource);

    /**
     * The seeded DRBG state for an app entropy source; generators that keep their own state
     * (ResourceHolder) override it.
     */
    default drbg.RandomOutput createRandomGenerator(EntropyParams entropyParams) {
        throw new UnsupportedOperationException(getAlgorithm());
    }
}
