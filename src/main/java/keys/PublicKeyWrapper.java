/*
 * Exposes public key parameters as a java.security PublicKey that reports the X.509 format. The
 * algorithm name is upper-cased from the parameters, and equality and hash codes are taken only
 * from the raw key bytes.
 */
package keys;

import keyparams.AlgorithmId;
import keyparams.PublicKeyParameters;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

public final class PublicKeyWrapper
implements PublicKey,
Key {
    public transient PublicKeyParameters publicKeyParams;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        boolean bl = object instanceof PublicKeyWrapper;
        boolean bl2 = true;
        if (!bl) return false;
        PublicKeyWrapper other = (PublicKeyWrapper)object;
        // Keys are equal exactly when their key byte arrays have the same contents. hashCode uses
        // the same bytes, which keeps the two methods consistent.
        byte[] byArray = Arrays.clone(this.publicKeyParams.keyData);
        byte[] byArray2 = Arrays.clone(other.publicKeyParams.keyData);
        bl = Arrays.areEqual(byArray, byArray2);
        if (!bl) return false;
        return bl2;
    }

    public final String getAlgorithm() {
        return Strings.toUpperCase(((AlgorithmId)this.publicKeyParams.algorithm).name);
    }

    public final byte[] getEncoded() {
        try {
            byte[] byArray = android.support.v4.media.session.b_2.j(this.publicKeyParams).getEncoded();
            return byArray;
        }
        catch (IOException iOException) {
            // Any IOException while encoding makes getEncoded return null.
            return null;
        }
    }

    public final String getFormat() {
        return "X.509";
    }

    public final int hashCode() {
        byte[] byArray = Arrays.clone(this.publicKeyParams.keyData);
        return Arrays.hashCode(byArray);
    }
}
