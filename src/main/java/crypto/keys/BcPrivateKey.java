/*
 * Private-key wrapper around Falcon parameters. Its PKCS#8 encoding is built from keyInfo and
 * params on first use and cached; equals and hashCode both go through that encoding.
 */
package crypto.keys;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.crypto.falcon.FalconPrivateKeyParameters;
import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;

import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.util.Arrays;

public final class BcPrivateKey implements PrivateKey, Key {
    public transient String algorithm;
    public transient byte[] encoding;
    public transient ASN1Set params;
    public transient FalconPrivateKeyParameters keyInfo;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BcPrivateKey) {
            return Arrays.areEqual(getEncoded(), ((BcPrivateKey) obj).getEncoded());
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
            // Encoded only once, so later changes to keyInfo or params are not reflected. Each
            // call returns a fresh copy, leaving the cached array untouched.
            encoding = KeyUtil.getEncodedPrivateKeyInfo(keyInfo, params);
        }
        return Arrays.clone(encoding);
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(getEncoded());
    }
}
