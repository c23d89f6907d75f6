/*
 * Adapts Bouncy Castle SABER public key parameters to the JCA PublicKey interface, mirroring
 * PrivateKeyImpl without attributes. keyData is public and transient: it must be assigned before
 * equals, hashCode or getAlgorithm run, and default Java serialization leaves it out.
 */
package app.crypto;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import org.bouncycastle.pqc.crypto.saber.SABERPublicKeyParameters;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;

public final class PublicKeyImpl
implements PublicKey,
Key {
    public transient SABERPublicKeyParameters keyData;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PublicKeyImpl) {
            PublicKeyImpl other = (PublicKeyImpl)object;
            // Compares the raw SABER encodings rather than the X.509 form; hashCode hashes the
            // same bytes.
            if (!Arrays.areEqual(Arrays.clone(this.keyData.getEncoded()), Arrays.clone(other.keyData.getEncoded()))) return false;
            return true;
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        // The parameter-set name is upper-cased with Bouncy Castle's Strings helper, which does
        // not depend on the default locale.
        return Strings.toUpperCase(this.keyData.getParameters().getName());
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // Returns the DER of a SubjectPublicKeyInfo, or null when encoding throws an
            // IOException.
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(this.keyData).getEncoded();
        }
        catch (IOException iOException) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(Arrays.clone(this.keyData.getEncoded()));
    }
}
