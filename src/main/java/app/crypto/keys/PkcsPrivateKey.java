/*
 * JCA private key that wraps decoded Dilithium private parameters and their PKCS#8 attributes,
 * filled in directly by BaseKeyFactory.generatePrivate. The PKCS#8 encoding is built on the first
 * request and cached, and equality and hashing both compare that encoding.
 */
package app.crypto.keys;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPrivateKeyParameters;

import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.util.Arrays;


public final class PkcsPrivateKey implements PrivateKey, Key {
    public transient DilithiumPrivateKeyParameters privateKeyInfo;
    public transient ASN1Set attributes;
    public transient String algorithm;
    /**
     * Set by the first getEncoded call. Changing privateKeyInfo or attributes after that leaves
     * these bytes describing the old values.
     */
    public transient byte[] encodedCache;

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PkcsPrivateKey) {
            final PkcsPrivateKey key = (PkcsPrivateKey) obj;
            // Two wrappers holding the same parameters and attributes compare equal even though
            // they are different objects.
            return Arrays.areEqual(this.getEncoded(), key.getEncoded());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public final byte[] getEncoded() {
        if (this.encodedCache == null) {
            this.encodedCache = KeyUtil.getEncodedPrivateKeyInfo(this.privateKeyInfo, this.attributes);
        }
        // Returns a copy, so callers cannot change the cached bytes that equals and hashCode
        // depend on.
        return Arrays.clone(this.encodedCache);
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.getEncoded());
    }

}
