/*
 * Mutable holder of a password, a PRF MAC, a salt and an iteration count, passed where Bouncy
 * Castle expects DerivationParameters.
 */
package app.image.codec;

import org.bouncycastle.crypto.DerivationParameters;
import org.bouncycastle.crypto.Mac;

public final class KdfParameters implements DerivationParameters {
    public byte[] password;
    public Mac prf;

    public byte[] salt;
    public int iterations;
}
