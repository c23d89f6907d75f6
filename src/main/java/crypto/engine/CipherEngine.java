package crypto.engine;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Cipher operations set up with a SecureRandom. Only finish is declared to throw InvalidCipherTextException.
 */
public interface CipherEngine {
    void init(SecureRandom random);

    int process(int i, byte[] data);

    int finish(byte[] data) throws InvalidCipherTextException;
}
