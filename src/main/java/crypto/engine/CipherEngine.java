package crypto.engine;

import java.security.SecureRandom;

import org.bouncycastle.crypto.x_2;

/**
 * Cipher operations set up with a SecureRandom. Only finish is declared to throw x_2.
 */
public interface CipherEngine {
    void init(SecureRandom random);

    int process(int i, byte[] data);

    int finish(byte[] data) throws x_2;
}
