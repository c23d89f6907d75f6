/*
 * JCA public key that wraps decoded Dilithium public parameters, filled in by
 * BaseKeyFactory.generatePublic. The SubjectPublicKeyInfo encoding is built on the first request
 * and cached, and equality and hashing both compare it.
 */
package app.crypto.keys;

import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPublicKeyParameters;

import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.util.Arrays;


public final class X509PublicKey implements PublicKey, Key {
    public transient DilithiumPublicKeyParameters publicKeyInfo;
    public transient String algorithm;
    /**
     * Set by the first getEncoded call. Replacing publicKeyInfo afterwards leaves the cache
     * describing the old key.
     */
    public transient byte[] encodedCache;

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof X509PublicKey) {
            final X509PublicKey key = (X509PublicKey) obj;
            // Compares encoded bytes, so separate wrappers of the same key are equal.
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
            this.encodedCache = KeyUtil.getEncodedSubjectPublicKeyInfo(this.publicKeyInfo);
        }
        // Returns a copy so the cache behind equals and hashCode cannot be changed from outside.
        return Arrays.clone(this.encodedCache);
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.getEncoded());
    }

}
