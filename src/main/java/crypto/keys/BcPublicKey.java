/*
 * Public-key wrapper around Falcon parameters. Its X.509 encoding is built from keyInfo on first
 * use and cached; equals and hashCode both compare that encoding.
 */
package crypto.keys;

import org.bouncycastle.pqc.crypto.falcon.FalconPublicKeyParameters;
import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;

import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.util.Arrays;

public final class BcPublicKey implements PublicKey, Key {
    public transient String algorithm;
    public transient byte[] encoding;
    public transient FalconPublicKeyParameters keyInfo;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BcPublicKey) {
            return Arrays.areEqual(getEncoded(), ((BcPublicKey) obj).getEncoded());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return algorithm;
    }

    @Override
    public final byte[] getEncoded() {
        if (encoding == null) {
            // Encoded only once, so a later change to keyInfo is not reflected. Each call returns
            // a fresh copy, leaving the cached array untouched.
            encoding = KeyUtil.getEncodedSubjectPublicKeyInfo(keyInfo);
        }
        return Arrays.clone(encoding);
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(getEncoded());
    }
}
