/*
 * Adapts Bouncy Castle SABER private key parameters to the JCA PrivateKey interface. Both fields
 * are public and transient: the caller assigns them after construction, and default Java
 * serialization skips them. equals, hashCode and getAlgorithm all dereference keyData, so it must
 * be set before they run.
 */
package app.crypto;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.crypto.saber.SABERPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;


public final class PrivateKeyImpl
implements PrivateKey,
Key {
    public transient ASN1Set attributes;
    public transient SABERPrivateKeyParameters keyData;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PrivateKeyImpl) {
            PrivateKeyImpl other = (PrivateKeyImpl)object;
            // Only the raw SABER encodings are compared, so keys that differ only in attributes
            // are equal. hashCode hashes the same bytes, which keeps the two consistent.
            if (!Arrays.areEqual(Arrays.clone(this.keyData.getEncoded()), Arrays.clone(other.keyData.getEncoded()))) return false;
            return true;
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return Strings.toUpperCase(this.keyData.getParameters().getName());
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // Wraps the key and its optional attributes in a PKCS#8 PrivateKeyInfo and returns its
            // DER; an IOException yields null instead.
            return PrivateKeyInfoFactory.createPrivateKeyInfo(this.keyData, this.attributes).getEncoded();
        }
        catch (IOException iOException) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(Arrays.clone(this.keyData.getEncoded()));
    }
}
