/*
 * Exposes stored private key parameters as a java.security PrivateKey that reports PKCS#8 as its
 * format. The algorithm name is upper-cased from the parameters, the encoding comes from
 * DocumentFileUtils, and equality and hashing depend only on the raw key bytes.
 */
package keys;

import encoding.EncodingParams;

import keyparams.AlgorithmId;
import keyparams.KeyParams;

import util.DocumentFileUtils;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

public final class PrivateKeyWrapper
implements PrivateKey,
Key {
    public transient KeyParams privateKeyParams;
    public transient EncodingParams encodingParams;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        boolean bl = object instanceof PrivateKeyWrapper;
        boolean bl2 = true;
        if (!bl) return false;
        PrivateKeyWrapper other = (PrivateKeyWrapper)object;
        // The byte arrays are compared by content, so two wrappers with equal key bytes are equal
        // even when their encoding parameters differ.
        byte[] byArray = Arrays.clone(this.privateKeyParams.keyData);
        byte[] byArray2 = Arrays.clone(other.privateKeyParams.keyData);
        bl = Arrays.areEqual(byArray, byArray2);
        if (!bl) return false;
        return bl2;
    }

    public final String getAlgorithm() {
        return Strings.toUpperCase(((AlgorithmId)this.privateKeyParams.algorithm).name);
    }

    public final byte[] getEncoded() {
        try {
            byte[] byArray = DocumentFileUtils.encode(this.privateKeyParams, this.encodingParams).getEncoded();
            return byArray;
        }
        catch (IOException iOException) {
            // An encoding failure is reported as a null result rather than as an exception.
            return null;
        }
    }

    public final String getFormat() {
        return "PKCS#8";
    }

    public final int hashCode() {
        byte[] byArray = Arrays.clone(this.privateKeyParams.keyData);
        return Arrays.hashCode(byArray);
    }
}
